package it.andsoft.glivewallpaper;

import android.content.Intent;

/**
 * Opens the scale picker for request code 4.
 */
class OpenScalePickerListener extends PickerClickListener {

	OpenScalePickerListener(LiveWallpaperSettings settings, Intent picker) {
		super(settings, picker, 4);
	}
}
