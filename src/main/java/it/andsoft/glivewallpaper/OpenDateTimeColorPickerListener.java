package it.andsoft.glivewallpaper;

import android.content.Intent;

/**
 * Opens the date and time colour picker for request code 5.
 */
class OpenDateTimeColorPickerListener extends PickerClickListener {

	OpenDateTimeColorPickerListener(LiveWallpaperSettings settings, Intent picker) {
		super(settings, picker, 5);
	}
}
