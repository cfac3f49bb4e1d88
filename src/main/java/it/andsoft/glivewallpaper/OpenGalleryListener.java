package it.andsoft.glivewallpaper;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the media gallery for request code 1. SINGLE_TOP and REORDER_TO_FRONT reuse an existing
 * activity instance.
 */
class OpenGalleryListener implements Preference.OnPreferenceClickListener {
	private final Intent intent;
	final LiveWallpaperSettings settings;

	OpenGalleryListener(LiveWallpaperSettings settings, Intent gallery) {
		this.settings = settings;
		this.intent = gallery;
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
