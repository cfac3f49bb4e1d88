package it.andsoft.glivewallpaper;

import android.content.Intent;

/**
 * Opens the background colour picker for request code 3.
 */
class OpenColorPickerListener extends PickerClickListener {

	OpenColorPickerListener(LiveWallpaperSettings settings, Intent picker) {
		super(settings, picker, 3);
	}
}
