/*
 * Screenshots of the app's main screens are captured under Robolectric's native graphics and
 * written as PNGs, numbered in the order they are shown. Activity windows are drawn from their
 * decor views. Wallpaper frames are copied from the bitmap of the ScreenSurface shadow.
 */
package it.andsoft.glivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Android's part played by Robolectric. Launches the app, sets its live wallpaper and
 * opens the wallpaper's settings, saving what each shows under target/screens/.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.ScreenSurface.class, qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {
	private final File screens = new File("target/screens");

	@Test
	public void start() throws Exception {
		screens.mkdirs();
		// The main activity shows a dialog on start. The dialog has its own window, so it is drawn
		// separately and pasted centred onto the activity's bitmap.
		Activity main = Robolectric.buildActivity(A_Main.class).setup().get();
		Bitmap launcher = Phone.screen(main.getWindow().getDecorView());
		Bitmap dialog = Phone.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		new Canvas(launcher).drawBitmap(dialog, (launcher.getWidth() - dialog.getWidth()) / 2f,
				(launcher.getHeight() - dialog.getHeight()) / 2f, null);
		save(launcher, "1-launcher.png");

		Phone.showWallpaper();
		// Idling 300 ms and then 500 ms more lets the engine post its first and second frames, the
		// times at which WallpaperEngineTest expects the first and second shapes.
		Phone.idle(300);
		save(Phone.screen(), "2-wallpaper-frame1.png");
		Phone.idle(500);
		save(Phone.screen(), "3-wallpaper-frame2.png");

		Activity tabs = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
		save(Phone.screen(tabs.getWindow().getDecorView()), "4-settings-tabs.png");
		TabHost tabHost = ((android.app.TabActivity) tabs).getTabHost();
		// The settings tab's content is an intent, so the test reads it from the tab spec tagged
		// TabTitle and starts that activity by hand.
		Intent content = shadowOf(shadowOf(tabHost).getSpecByTag("TabTitle")).getContentAsIntent();
		Activity settings = Robolectric.buildActivity(LiveWallpaperSettings.class, content).setup().get();
		save(Phone.screen(settings.getWindow().getDecorView()), "5-settings.png");
	}

	/**
	 * Overwrites any file of that name under target/screens and prints its absolute path.
	 */
	private void save(Bitmap bitmap, String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + new File(screens, name).getAbsolutePath());
	}
}
