package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the folder browser for request code 1. SINGLE_TOP and REORDER_TO_FRONT reuse an existing
 * activity instance.
 */
class OpenFileBrowserListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	OpenFileBrowserListener(LiveWallpaperSettings settings, Intent intent) {
		this.settings = settings;
		this.intent = intent;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		// addFlags changes the stored intent itself, so the flags persist across clicks.
		settings.startActivityForResult(intent
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), 1);
		return true;
	}
}
