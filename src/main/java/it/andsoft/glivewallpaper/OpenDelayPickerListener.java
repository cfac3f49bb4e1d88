package it.andsoft.glivewallpaper;

import android.content.Intent;

/**
 * Opens the frames per second picker for request code 2.
 */
class OpenDelayPickerListener extends PickerClickListener {

	OpenDelayPickerListener(LiveWallpaperSettings settings, Intent picker) {
		super(settings, picker, 2);
	}
}
