package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the frames per second picker for request code 2, bringing an existing activity instance to the front.
 */
class OpenDelayPickerListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	OpenDelayPickerListener(LiveWallpaperSettings settings, Intent picker) {
		this.settings = settings;
		this.intent = picker;
	}
	@Override
	public boolean onPreferenceClick(final Preference pref1) {
		// addFlags changes the stored intent itself. Returning true marks the click handled.
		settings.startActivityForResult(
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
				2);		
		return true;
	}
}
