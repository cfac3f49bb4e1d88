package it.andsoft.glivewallpaper;

import android.content.Intent;

/**
 * Opens the top margin picker for request code 6.
 */
class OpenTopMarginPickerListener extends PickerClickListener {

	OpenTopMarginPickerListener(LiveWallpaperSettings settings, Intent picker) {
		super(settings, picker, 6);
	}
}
