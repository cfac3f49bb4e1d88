package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the picker for request code 3, bringing an existing activity instance to the front.
 */
class SettingsClickListenerThree implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	SettingsClickListenerThree(LiveWallpaperSettings settings, Intent gallery) {
		this.settings = settings;
		this.intent = gallery;
	}
	@Override
	public boolean onPreferenceClick(final Preference pref1) {
		// addFlags changes the stored intent itself. Returning true marks the click handled.
		settings.startActivityForResult(
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
				3);		
		return true;
	}
}
