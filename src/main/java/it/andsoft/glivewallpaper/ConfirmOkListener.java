package it.andsoft.glivewallpaper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * OK of the large-GIF question: saves the path as the wallpaper's GIF and refreshes the engine.
 */
class ConfirmOkListener implements DialogInterface.OnClickListener {
	final LiveWallpaperSettings settings;
	private final String path;

	ConfirmOkListener(LiveWallpaperSettings settings, String path) {
		this.settings = settings;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences prefs = settings.getSharedPreferences("livewallpapersettings", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString("customPref", path);
		editor.commit();
		AnimWallpaper.engine.refreshWallpaper();
	}
}
