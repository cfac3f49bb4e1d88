package it.andsoft.glivewallpaper;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
	final LiveWallpaperSettings settings;

	ConfirmCancelListener(LiveWallpaperSettings settings) {
		this.settings = settings;
	}

	/**
	 * No action. The dialog closes and the GIF in use stays.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
