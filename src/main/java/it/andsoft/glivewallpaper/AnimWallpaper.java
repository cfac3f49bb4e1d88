/*
 * Live wallpaper service that creates the drawing engine and publishes the latest one through a
 * static field, which the settings screen calls into; display settings are kept in static fields
 * as well.
 */
package it.andsoft.glivewallpaper;

import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

import it.andsoft.gif.GifDecoder;

public class AnimWallpaper extends WallpaperService{
	
	public static ClockEngine engine;
	private static AnimWallpaper instance; // singleton
	
	public static int framesPerSecond = -1;
	public static int topMargin = 3;
	public static int scale = 1;
	public static boolean moveWithScroll = false;
	public static boolean showDateTime = true;
	public static int previousScale = 1;
	public static int backgroundColor = 0xFF000000;
	public static int dateTimeColor = Color.argb(175, 240, 230, 140);
	public static boolean customColorEnabled = false;
	public static String customPath = "";
	
	
	public String loadedPath = "";
	private Integer[] frameBuffer;
	public String lastPath;
	GifDecoder decoder;
	public boolean advanceOnScroll = false;
	final Handler handler = new Handler();
	
	public AnimWallpaper() {
		super();
		// Room for 999 frames, allocated once per service instance.
		frameBuffer = new Integer[999];
		decoder = new GifDecoder();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		decoder.showWatermark = false;
		instance = this;
	}

	@Override
	public Engine onCreateEngine() {
		// Each new engine overwrites the static reference, so it always points to the most
		// recently created one.
		engine = new ClockEngine(this);
		return engine;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	
}
