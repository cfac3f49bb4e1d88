/*
 * Shows the start screen: an info text with tappable links, a banner ad whose loading, pausing,
 * resuming and destruction follow the activity, and a new-features dialog that is built and shown
 * on every creation.
 */
package it.andsoft.glivewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.andsoft.animwallpaperfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class A_Main extends Activity {
	
	private AdView adView;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the platform throws;
        // the icon can only be set after the content exists.
        requestWindowFeature(Window.FEATURE_RIGHT_ICON);
        setContentView(R.layout.main);
        setFeatureDrawableResource(Window.FEATURE_RIGHT_ICON, R.drawable.gifmageicon);
        
        TextView tv = findViewById(R.id.tvInfo);
		// LinkMovementMethod makes the links in the HTML string respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html.fromHtml(getString(R.string.textLink)));
		tv.setTextColor(Color.WHITE);

    	adView = findViewById(R.id.ad);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
		NewFeaturesDialogListener listener = new NewFeaturesDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.NewfeaturesLabel);
		builder.setMessage(getResources().getString(R.string.Newfeatures));
		// Not cancelable, so the dialog only closes through the OK button, whose listener does
		// nothing more.
		builder.setCancelable(false);
		builder.setPositiveButton("OK", listener);
		AlertDialog alert = builder.create();
		alert.show();

    }
    
    @Override	
	public void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
    
}
