package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the date and time colour picker for request code 5, bringing an existing activity instance
 * to the front.
 */
class OpenDateTimeColorPickerListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	OpenDateTimeColorPickerListener(LiveWallpaperSettings settings, Intent intent) {
		this.settings = settings;
		this.intent = intent;
	}
	@Override
	public boolean onPreferenceClick(final Preference preference) {		
		// addFlags changes the stored intent itself. Returning true marks the click handled.
		settings.startActivityForResult(
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
				5);
		return true;
	}
}
