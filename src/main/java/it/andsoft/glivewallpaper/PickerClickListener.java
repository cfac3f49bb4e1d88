package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens a picker for its request code, bringing an existing activity instance to the front.
 */
class PickerClickListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	private final int requestCode;
	final LiveWallpaperSettings settings;

	PickerClickListener(LiveWallpaperSettings settings, Intent picker, int requestCode) {
		this.settings = settings;
		this.intent = picker;
		this.requestCode = requestCode;
	}

	@Override
	public boolean onPreferenceClick(final Preference preference) {
		// addFlags changes the stored intent itself. Returning true marks the click handled.
		settings.startActivityForResult(
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 
				requestCode);
		return true;
	}
}
