/*
 * Each settings entry is driven end to end. A click on its preference starts a picker activity for
 * a result. The test sets the picker's value and presses OK, and the result is fed back to the
 * settings activity. The test then checks the stored preference and the static fields of
 * AnimWallpaper, and sometimes the engine's decoder. Each test starts from a fresh settings
 * activity made by Phone.openSettings, which also creates the wallpaper service and engine, so
 * AnimWallpaper.engine exists before any result arrives. The AnimWallpaper fields are static and
 * shared across tests, so each test sets the one it uses first, making the picker's opening value
 * predictable.
 */
package it.andsoft.glivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import com.andsoft.animwallpaperfree.R;

import it.andsoft.colorchoose.ColorChooseActivity;
import it.andsoft.colorchoose.DateTimeColorChooseActivity;
import it.andsoft.filebrowser.AndroidFileBrowser;
import it.andsoft.filebrowser.AndroidFileBrowserTest;
import it.andsoft.gif.GifDecoder;
import it.andsoft.gif.GifWriter;
import it.andsoft.numberpicker.PickerDelaytime;
import it.andsoft.numberpicker.PickerScale;
import it.andsoft.numberpicker.PickerTopMarginDateTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Each picker of the settings, from the click on its entry to the stored setting and the engine. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPickersTest {
	private LiveWallpaperSettings settings;
	/**
	 * Both are filled by choose: offered holds every label the wheel displays, and opened holds
	 * the label it showed on opening.
	 */
	private List<String> offered;
	private String opened;

	@Before
	public void openSettings() {
		settings = Phone.openSettings();
	}

	/**
	 * Makes one picker round trip. requestCode must match the one the settings passed when
	 * starting the picker, and label must be one of the wheel's displayed values for the intended
	 * row to be picked.
	 */
	private void choose(String key, int requestCode, Class<? extends Activity> type, String label) {
		IntentForResult started = Phone.click(settings, key);
		assertEquals(requestCode, started.requestCode);
		Activity picker = Phone.start(type, started);
		NumberPicker wheel = (NumberPicker) picker.findViewById(R.id.picker);
		offered = Arrays.asList(wheel.getDisplayedValues());
		// The opening label is read before setValue, so a test can check that the picker opens at
		// the current setting.
		opened = offered.get(wheel.getValue());
		wheel.setValue(offered.indexOf(label));
		picker.findViewById(R.id.btnOk).performClick();
		// returnResult runs the looper and asserts that the picker is finishing, so an OK button
		// that does not finish the activity fails here.
		Phone.returnResult(settings, started, picker);
	}

	@Test
	public void framesPerSecond() {
		// With -1 the wheel is expected to open on its first entry, GIF. The entries after it are
		// rates, with index n showing n, as offered.get(30) being "30" checks.
		AnimWallpaper.framesPerSecond = -1;
		choose("setFBS", 2, PickerDelaytime.class, "20");
		assertEquals("GIF", opened);
		assertEquals(Arrays.asList("GIF", "1", "2"), offered.subList(0, 3));
		assertEquals("30", offered.get(30));
		assertEquals("20", Phone.stored().getString("setFBS", null));
		assertEquals(20, AnimWallpaper.framesPerSecond);
	}

	@Test
	public void scale() {
		AnimWallpaper.scale = 100;
		choose("setScaleFactor", 4, PickerScale.class, "50");
		assertEquals("100", opened);
		assertEquals(Arrays.asList("10", "200"), Arrays.asList(offered.get(0), offered.get(offered.size() - 1)));
		assertEquals("50", Phone.stored().getString("setScaleFactor", null));
		assertEquals(50, AnimWallpaper.scale);
		// The running engine's decoder turns a size of 100 into 50, so the new percentage reaches
		// the engine and not only the stored string.
		assertEquals(50, AnimWallpaper.engine.wallpaper.decoder.scale(100));
	}

	@Test
	public void topMargin() {
		AnimWallpaper.topMargin = 3;
		choose("setTopMarginDateTime", 6, PickerTopMarginDateTime.class, "7");
		assertEquals("3", opened);
		assertEquals(Arrays.asList("0", "50"), Arrays.asList(offered.get(0), offered.get(offered.size() - 1)));
		assertEquals("7", Phone.stored().getString("setTopMarginDateTime", null));
		assertEquals(7, AnimWallpaper.topMargin);

		// An empty margin is read as the default, and stored back as a string.
		Phone.stored().edit().putString("setTopMarginDateTime", "").commit();
		// Creating the service again makes it read the stored margin once more, and the empty
		// string is expected to be replaced by "3".
		Phone.setWallpaper();
		assertEquals("3", Phone.stored().getString("setTopMarginDateTime", null));
	}

	@Test
	public void aGifOfMoreThanFiftyFramesAsksFirst() throws Exception {
		// A 1x1 GIF with 51 frames, one past the fifty in the test's name, so the confirmation
		// dialog must appear.
		GifWriter gif = new GifWriter(1, 1, Color.RED);
		for (int i = 0; i < 51; i++)
			gif.frame(5, 1, 0);
		String path = gif.write(new File(Environment.getExternalStorageDirectory(), "long.gif")).getPath();
		IntentForResult started = Phone.click(settings, "customPref");
		// The same result is delivered twice, and a dialog is shown for each delivery. The
		// negative button must leave customPref unstored, and only the positive one stores the
		// path and loads all 51 frames.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("customPref", path));
			AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(question).getMessage().toString().startsWith("Number of frame = 51."));
			assertFalse(Phone.stored().contains("customPref"));
			question.getButton(button).performClick();
			Phone.idle(0);
		}
		assertEquals(path, Phone.stored().getString("customPref", null));
		assertEquals(51, AnimWallpaper.engine.wallpaper.decoder.frameCount);
	}

	@Test
	public void aGifPickedInAFolderBecomesTheWallpaper() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		// A 4 by 2 GIF goes into an anims folder, with a text file next to it.
		File gif = new GifWriter(4, 2, Color.RED).frame(0, 4, new int[8]).write(new File(storage, "anims/a.gif"));
		new File(storage, "anims/notes.txt").createNewFile();
		IntentForResult started = Phone.click(settings, "customPref");
		assertEquals(1, started.requestCode);
		AndroidFileBrowser browser = Phone.start(AndroidFileBrowser.class, started);
		AndroidFileBrowserTest.click(browser, "anims");
		// Only the parent entry and the GIF are listed, so notes.txt is filtered out.
		assertEquals("[.., a.gif]", AndroidFileBrowserTest.names(browser).toString());
		AndroidFileBrowserTest.click(browser, "a.gif");
		// Picking a file raises a confirmation, and its positive button is expected to finish the
		// browser with the chosen path.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.returnResult(settings, started, browser);
		assertEquals(gif.getPath(), Phone.stored().getString("customPref", null));
		// A frameWidth of 4 shows that the engine decoded the picked file.
		assertEquals(4, AnimWallpaper.engine.wallpaper.decoder.frameWidth);
	}

	/** Opens a colour picker, touches one bar at x, presses OK; gives the colour shown when it opened. */
	private int pickColor(String key, int requestCode, Class<? extends Activity> type, int bar, float x) {
		IntentForResult started = Phone.click(settings, key);
		assertEquals(requestCode, started.requestCode);
		Activity picker = Phone.start(type, started);
		// The preview's background colour is read before any touch, as the starting colour.
		int shown = ((ColorDrawable) picker.findViewById(R.id.outputView).getBackground()).getColor();
		View touched = picker.findViewById(bar);
		// The touch lands at fraction x of the bar's width, so 1 is the right end and 0 the left
		// end, 5 pixels down.
		touched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * touched.getWidth(), 5, 0));
		picker.findViewById(R.id.btnOkColor).performClick();
		Phone.returnResult(settings, started, picker);
		return shown;
	}

	@Test
	public void backgroundColor() {
		AnimWallpaper.backgroundColor = Color.rgb(10, 20, 30);
		// Touching the red bar's right end raises red to 255 and keeps green and blue, so 10,20,30
		// becomes 255,20,30, both stored and in the decoder.
		assertEquals(Color.rgb(10, 20, 30), pickColor("customColor", 3, ColorChooseActivity.class, R.id.redBar, 1));
		assertEquals(Color.rgb(255, 20, 30), Phone.stored().getInt("customColor", 0));
		GifDecoder decoder = AnimWallpaper.engine.wallpaper.decoder;
		assertTrue(decoder.useCustomColor);
		assertEquals(Color.rgb(255, 20, 30), decoder.customColor);
	}

	@Test
	public void dateTimeColor() {
		AnimWallpaper.dateTimeColor = Color.argb(175, 240, 230, 140);
		// The preview opens with the colour at full alpha, not the set 175. Touching the blue bar
		// at 0 drops blue to 0, and the stored alpha comes out as 130.
		assertEquals(Color.rgb(240, 230, 140), pickColor("dateTimeColor", 5, DateTimeColorChooseActivity.class, R.id.blueBar, 0));
		assertEquals(Color.argb(130, 240, 230, 0), Phone.stored().getInt("dateTimeColor", 0));
		assertEquals(Color.argb(130, 240, 230, 0), AnimWallpaper.dateTimeColor);
	}

	@Test
	public void aSeekBarValueIsClampedToItsRangeAndRoundedToItsStep() {
		SeekBarPreference bar = new SeekBarPreference(settings);
		int[] attr = { android.R.attr.defaultValue };
		// Each pair is a raw default and the value expected back: 103 clamps to 100, -2 to 0, and
		// 47 and 48 round to the nearest multiple of 5, giving 45 and 50.
		String[][] cases = { { "103", "100" }, { "-2", "0" }, { "47", "45" }, { "48", "50" } };
		for (String[] value : cases) {
			// The TypedArray holds only the default value, as inflating the preference would, so
			// onGetDefaultValue reads it at index 0.
			TypedArray a = settings.obtainStyledAttributes(
					Robolectric.buildAttributeSet().addAttribute(attr[0], value[0]).build(), attr);
			// The raw string serves as the failure message, naming the case that failed.
			assertEquals(value[0], Integer.valueOf(value[1]), bar.onGetDefaultValue(a, 0));
		}
	}
}
