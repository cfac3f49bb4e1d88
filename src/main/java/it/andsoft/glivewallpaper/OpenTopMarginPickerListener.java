package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the top margin picker for request code 6, bringing an existing activity instance to the front.
 */
class OpenTopMarginPickerListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	OpenTopMarginPickerListener(LiveWallpaperSettings settings, Intent picker) {
		this.settings = settings;
		this.intent = picker;
	}
	@Override
	public boolean onPreferenceClick(final Preference pref1) {
		// addFlags changes the stored intent itself. Returning true marks the click handled.
		settings.startActivityForResult(
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
				6);		
		return true;
	}
}
