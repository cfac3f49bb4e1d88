package it.andsoft.glivewallpaper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part that Robolectric leaves out, for the tests and the start: a 480x800 screen for
 * the wallpaper (with @Config(shadows = Phone.ScreenSurface.class)), mounted storage and a battery.
 */
public class Phone {
	@Implements(Surface.class)
	public static class ScreenSurface {
		static Bitmap screen;
		/** The top left pixel of each frame posted. */
		static final List<Integer> posted = new ArrayList<Integer>();

		@Implementation
		protected Canvas lockCanvas(Rect dirty) {
			if (screen == null)
				screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			return new Canvas(screen);
		}

		@Implementation
		protected void unlockCanvasAndPost(Canvas canvas) {
			posted.add(screen.getPixel(0, 0));
		}
	}

	/** Creates the wallpaper service and its engine, as the wallpaper picker does. */
	static ClockEngine setWallpaper() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		return (ClockEngine) Robolectric.setupService(AnimWallpaper.class).onCreateEngine();
	}

	/** Attaches the engine to the home screen's window, as the system does, and shows it. */
	static ClockEngine showWallpaper() throws Exception {
		ClockEngine engine = setWallpaper();
		ScreenSurface.screen = null;
		ScreenSurface.posted.clear();
		Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		drawingAllowed.setAccessible(true);
		drawingAllowed.setBoolean(engine, true);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Opens the wallpaper's settings, as the wallpaper picker does once the engine exists. */
	static LiveWallpaperSettings openSettings() {
		setWallpaper();
		return Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
	}

	/** Clicks a settings entry; gives the activity it started for a result. */
	static IntentForResult click(LiveWallpaperSettings settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return shadowOf(settings).getNextStartedActivityForResult();
	}

	/** Starts the activity that the settings asked for, as Android does. */
	static <T extends Activity> T start(Class<T> type, IntentForResult started) {
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands a finished activity's result back to the settings. */
	static void returnResult(LiveWallpaperSettings settings, IntentForResult started, Activity finished) {
		idle(0);
		assertTrue(finished.isFinishing());
		shadowOf(settings).receiveResult(started.intent, shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	static SharedPreferences stored() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("livewallpapersettings", 0);
	}

	/** Lets the main looper run for that long, as the phone's time passes. */
	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Bitmap screen() {
		return ScreenSurface.screen.copy(Bitmap.Config.ARGB_8888, false);
	}

	/** What a window shows. */
	static Bitmap screen(View root) {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}
}
