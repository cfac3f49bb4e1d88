/*
 * The live wallpaper engine runs on the shadowed 480x800 surface, and the frames it draws are
 * checked as the looper's clock advances. The checks cover the default shapes at the centre, the
 * battery and date overlay in the top rows, a GIF picked in the settings and a removed card.
 * Preference changes must show in the next frames without restarting the engine. Pixel checks read
 * copies of the shared screen bitmap, so each one sees the frame drawn last before it.
 */
package it.andsoft.glivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.preference.Preference;
import android.util.Log;

import com.andsoft.animwallpaperfree.R;

import it.andsoft.gif.GifWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.ScreenSurface.class)
public class WallpaperEngineTest {
	/** The colours of the default animation's shapes. */
	private static final List<Integer> SHAPES = Arrays.asList(Color.rgb(220, 30, 30), Color.rgb(30, 200, 60),
			Color.rgb(40, 90, 230), Color.rgb(240, 220, 40));

	/**
	 * Counts exact matches of color across the full width, in rows from fromRow inclusive to toRow
	 * exclusive.
	 */
	private static int count(Bitmap screen, int color, int fromRow, int toRow) {
		int found = 0;
		for (int y = fromRow; y < toRow; y++)
			for (int x = 0; x < screen.getWidth(); x++)
				if (screen.getPixel(x, y) == color)
					found++;
		return found;
	}

	/**
	 * The pixel at the middle of the 480x800 screen, where the default shapes are expected.
	 */
	private static int centre() {
		return Phone.screen().getPixel(240, 400);
	}

	@Test
	public void theDefaultAnimationPlaysWithItsOverlayAndStopsWhenHidden() throws Exception {
		ClockEngine engine = Phone.showWallpaper();
		Phone.idle(300);
		assertEquals(SHAPES.get(0).intValue(), centre());
		Phone.idle(500);
		Bitmap second = Phone.screen();
		// The overlay colour is read from the battery90 drawable at (20,5). Phone.setWallpaper
		// reports a level of 45 out of a scale of 50, which is 90 percent.
		int battery90 = BitmapFactory.decodeResource(engine.wallpaper.getResources(), R.drawable.battery90).getPixel(20, 5);
		assertEquals(SHAPES.get(1).intValue(), second.getPixel(240, 400));
		assertEquals(Color.BLACK, second.getPixel(100, 400));
		assertTrue(count(second, battery90, 0, 150) > 500);
		// This black count in the overlay band is the baseline: turning date and time off must
		// leave more background there.
		int background = count(second, Color.BLACK, 0, 150);

		engine.wallpaper.getSharedPreferences("livewallpapersettings", 0).edit().putBoolean("viewDateTime", false).commit();
		Phone.idle(500);
		assertEquals(0, count(Phone.screen(), battery90, 0, 150));
		assertTrue(count(Phone.screen(), Color.BLACK, 0, 150) > background);

		engine.onVisibilityChanged(false);
		// Once hidden, the engine must draw nothing for two seconds, so the copy taken right after
		// hiding must equal the one taken after the wait.
		Bitmap hidden = Phone.screen();
		Phone.idle(2000);
		assertTrue(hidden.sameAs(Phone.screen()));
	}

	@Test
	public void aGifChosenInTheSettingsIsPlayedInstead() throws Exception {
		ClockEngine engine = Phone.showWallpaper();
		Phone.idle(300);
		int[] blue = new int[200 * 200], yellow = new int[200 * 200];
		Arrays.fill(blue, 1);
		Arrays.fill(yellow, 2);
		// A 200x200 GIF with palette black, blue and yellow. Its two frames fill every pixel with
		// index 1 and then index 2, so it shows blue and then yellow.
		File chosen = new GifWriter(200, 200, Color.BLACK, Color.BLUE, Color.YELLOW).frame(10, 200, blue)
				.frame(10, 200, yellow).write(new File(Environment.getExternalStorageDirectory(), "anims/two.gif"));
		// The settings cover the home screen while they are open.
		engine.onVisibilityChanged(false);
		ActivityController<LiveWallpaperSettings> opened = Robolectric.buildActivity(LiveWallpaperSettings.class).setup();
		Activity settings = opened.get();
		Preference folders = ((LiveWallpaperSettings) settings).findPreference("customPref");
		folders.getOnPreferenceClickListener().onPreferenceClick(folders);
		IntentForResult browser = shadowOf(settings).getNextStartedActivityForResult();
		shadowOf(settings).receiveResult(browser.intent, Activity.RESULT_OK,
				new Intent().putExtra("customPref", chosen.getPath()));
		// Delivering the path must post at least one frame whose top left pixel is white while the
		// settings cover the engine.
		assertTrue(Phone.ScreenSurface.posted.contains(Color.WHITE));
		// The settings are torn down before the engine becomes visible again, as when returning to
		// the home screen.
		opened.pause().stop().destroy();
		engine.onVisibilityChanged(true);

		Set<Integer> shown = new HashSet<Integer>();
		// Six samples of the centre at 100 ms steps must include both frames and no other colour,
		// while the background at (10,790) stays black.
		for (int i = 0; i < 6; i++) {
			Phone.idle(100);
			shown.add(centre());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(Color.BLUE, Color.YELLOW)), shown);
		assertEquals(Color.BLACK, Phone.screen().getPixel(10, 790));
	}

	/** Holds none of the error lines that the storage wait writes, so memory does not fill. */
	@Implements(Log.class)
	public static class QuietLog extends ShadowLog {
		/**
		 * Only Log.e with a tag and message is overridden; the other levels still go to ShadowLog.
		 */
		@Implementation
		protected static int e(String tag, String msg) {
			return 0;
		}
	}

	@Test
	@Config(shadows = QuietLog.class)
	public void aGifOnACardThatIsNotThereGivesWayToTheDefaultAfterEightSeconds() throws Exception {
		// The engine is created but never made visible, so the storage check is the only work done
		// here.
		final ClockEngine engine = Phone.setWallpaper();
		final File gif = new File(Environment.getExternalStorageDirectory(), "anims/two.gif");
		engine.wallpaper.lastPath = gif.getPath();
		// The card is marked removed after the engine exists, so checkStorage finds no storage for
		// the GIF.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// checkStorage waits in real time, so it runs on its own daemon thread. join allows 20
		// seconds against the eight in the test's name, and if the thread hangs it cannot keep the
		// JVM alive.
		Thread waiting = new Thread(() -> engine.checkStorage(gif));
		waiting.setDaemon(true);
		waiting.start();
		waiting.join(20000);
		assertFalse(waiting.isAlive());
		// An empty lastPath shows that the engine gave up the GIF for the default.
		assertEquals("", engine.wallpaper.lastPath);
	}

	@Test
	public void movementSpeedAndFramesPerSecondChangeTheNextFrames() throws Exception {
		ClockEngine engine = Phone.showWallpaper();
		SharedPreferences prefs = engine.wallpaper.getSharedPreferences("livewallpapersettings", 0);
		Phone.idle(300);

		prefs.edit().putBoolean("setMovement", true).commit();
		// With movement on, an x offset of 0 with step 0.5 shifts the picture, so the centre is
		// black and the first shape appears at x 470.
		engine.onOffsetsChanged(0f, 0f, 0.5f, 0f, 0, 0);
		assertEquals(Color.BLACK, centre());
		assertEquals(SHAPES.get(0).intValue(), Phone.screen().getPixel(470, 400));
		prefs.edit().putBoolean("setMovement", false).commit();

		prefs.edit().putBoolean("livewallpaper_speed", true).commit();
		Phone.idle(10);
		int before = centre();
		// With speed on, moving the offset to 0.5 must change the centre pixel at once, without
		// idling the looper.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 0, 0);
		assertNotEquals(before, centre());

		prefs.edit().putString("setFBS", "10").commit();
		// At 10 frames per second each 100 ms step should show a new frame. After 600 ms for the
		// change to take hold, at least 6 of the 8 steps must differ.
		Phone.idle(600);
		int changes = 0;
		for (int i = 0; i < 8; i++) {
			before = centre();
			Phone.idle(100);
			if (centre() != before)
				changes++;
		}
		assertTrue("changes: " + changes, changes >= 6);
	}

	@Test
	public void colorsMarginAndScaleChangeTheNextFrames() throws Exception {
		ClockEngine engine = Phone.showWallpaper();
		SharedPreferences prefs = engine.wallpaper.getSharedPreferences("livewallpapersettings", 0);
		Phone.idle(300);
		// Before any change, the top 100 rows are not all black, because the overlay draws there.
		assertTrue(count(Phone.screen(), Color.BLACK, 0, 100) < 480 * 100);

		prefs.edit().putInt("customColor", Color.BLUE).putInt("dateTimeColor", Color.YELLOW).commit();
		Phone.idle(600);
		assertEquals(Color.BLUE, Phone.screen().getPixel(10, 790));
		assertTrue(count(Phone.screen(), Color.YELLOW, 0, 150) > 0);

		prefs.edit().putString("setTopMarginDateTime", "20").commit();
		Phone.idle(600);
		// A margin of 20 moves the overlay down, leaving all 480*100 pixels of the top band blue
		// and putting yellow text in rows 200 to 350.
		assertEquals(480 * 100, count(Phone.screen(), Color.BLUE, 0, 100));
		assertTrue(count(Phone.screen(), Color.YELLOW, 200, 350) > 0);

		// A key equal to the literal but not the same string, as one read from a file may be.
		prefs.edit().putString(new String("setScaleFactor"), "50").commit();
		// refreshWallpaper rebuilds the bitmap. At 50 percent it is 120 wide, so 240 at full
		// scale, and blue shows at x 175 beside the picture while the centre still shows a shape.
		engine.refreshWallpaper();
		Phone.idle(600);
		assertEquals(120, engine.wallpaperBitmap.getWidth());
		assertEquals(Color.BLUE, Phone.screen().getPixel(175, 400));
		assertTrue(SHAPES.contains(centre()));
	}
}
