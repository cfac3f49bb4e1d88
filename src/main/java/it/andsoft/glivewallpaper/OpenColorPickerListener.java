package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the background colour picker for request code 3, bringing an existing activity instance to
 * the front.
 */
class OpenColorPickerListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	OpenColorPickerListener(LiveWallpaperSettings settings, Intent intent) {
		this.settings = settings;
		this.intent = intent;
	}
	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// addFlags changes the stored intent itself. Returning true marks the click handled.
		settings.startActivityForResult(
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
				3);		
		return true;
	}
}
