/*
 * Hosts the settings screen as the single tab of a tab host next to a banner ad, tying the ad's
 * pause, resume and destroy to the activity's lifecycle.
 */
package it.andsoft.glivewallpaper;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.andsoft.animwallpaperfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsTabActivity extends TabActivity{
	
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablayout);
		
		
		
    	adView = findViewById(R.id.ad);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
		TabHost tabHost = getTabHost();
		
	    TabHost.TabSpec settingsTabSpec;
	    Intent settingsIntent;
	    		
	    settingsIntent = new Intent().setClass(this, LiveWallpaperSettings.class);
	    // Tab tag and label are both the literal "TabTitle"; the tab's content is the
	    // LiveWallpaperSettings activity started from this intent.
	    settingsTabSpec = tabHost.newTabSpec("TabTitle").setContent(settingsIntent);
	    settingsTabSpec.setIndicator("TabTitle");
	    tabHost.addTab(settingsTabSpec); 
	    
	    tabHost.setCurrentTab(0);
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
	
	/**
	 * The View parameter matches the signature of a layout onClick handler; the method only closes
	 * this screen.
	 */
	public void setLiveWallpaper(View view){
		finish();
		return;
	}

}
