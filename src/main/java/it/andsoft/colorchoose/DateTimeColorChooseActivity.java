/*
 * Same screen as the background color chooser, but for AnimWallpaper.dateTimeColor. Picks are
 * shown live by a DateTimeColorListener, which stores them with a fixed partial alpha, and
 * DateTimeOkListener returns the stored value. The ad banner follows the activity's pause, resume
 * and destroy calls.
 */
package it.andsoft.colorchoose;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.andsoft.animwallpaperfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import it.andsoft.glivewallpaper.AnimWallpaper;

public class DateTimeColorChooseActivity extends Activity {
	int selectedColor;
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_chooser);

		this.adView = findViewById(R.id.ad);

		AdRequest adRequest = new AdRequest.Builder().build();
		this.adView.loadAd(adRequest);

		ColorChooser chooser = findViewById(R.id.chooser);
		View output = findViewById(R.id.outputView);
		View container = findViewById(R.id.container);
		chooser.setOnColorSelectedListener(new DateTimeColorListener(this,
				output, container));
		findViewById(R.id.btnOkColor)
				.setOnClickListener(new DateTimeOkListener(this));

		// applyExternalColor below fires the registered listener, which replaces this value with
		// the same RGB at alpha 130, so pressing OK without touching a bar returns that
		// translucent form.
		selectedColor = AnimWallpaper.dateTimeColor;
		chooser.applyExternalColor(AnimWallpaper.dateTimeColor);
	}

	@Override
	public void onDestroy() {
		this.adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		this.adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.adView.resume();
	}
}
