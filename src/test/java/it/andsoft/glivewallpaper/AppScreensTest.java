/*
 * Drives the app's screens in Robolectric: the launcher's info text and new-features dialog, the
 * settings tabs and their close button, the order of the settings entries, and the gallery path
 * from media store rows through the confirm dialog to the stored GIF and the wallpaper's decoder.
 * MediaStore answers media queries with the rows a test adds, and the Phone helper opens, clicks
 * and returns between activities.
 */
package it.andsoft.glivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.andsoft.animwallpaperfree.R;

import it.andsoft.filebrowser.ImageThumbnailsActivity;
import it.andsoft.gif.GifWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	@Test
	public void theLauncherShowsItsInfoAndTheNewFeaturesThatOkCloses() {
		A_Main main = Robolectric.buildActivity(A_Main.class).setup().get();
		TextView info = (TextView) main.findViewById(R.id.tvInfo);
		// The movement method makes the one URL span in tvInfo clickable.
		assertTrue(info.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals(1, ((Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class).length);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.NewfeaturesLabel), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle(0);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theSettingsTabHoldsTheSettingsAndItsButtonCloses() {
		Phone.setWallpaper();
		SettingsTabActivity tabs = Robolectric.buildActivity(SettingsTabActivity.class).setup().get();
		assertEquals(LiveWallpaperSettings.class.getName(), shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("TabTitle"))
				.getContentAsIntent().getComponent().getClassName());
		((ViewGroup) tabs.findViewById(android.R.id.tabcontent).getParent()).getChildAt(2).performClick();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void theSettingsListTheEntriesOfTheirXml() {
		LiveWallpaperSettings settings = Phone.openSettings();
		String[] keys = { "customPref", "galleryPref", "customColor", "dateTimeColor", "setFBS",
				"setTopMarginDateTime", "setScaleFactor", "livewallpaper_speed", "setMovement", "viewDateTime" };
		// There are exactly these ten preferences, in this order, so a new entry in the XML breaks
		// this count.
		assertEquals(keys.length, settings.getPreferenceScreen().getPreferenceCount());
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], settings.getPreferenceScreen().getPreference(i).getKey());
		// Read with a default of false, so the key has to be stored as true, not just missing.
		assertTrue(Phone.stored().getBoolean("viewDateTime", false));
	}

	/** The phone's media store, answering with the GIFs a test lists. */
	public static class MediaStore extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates and the test share the same
		 * cursors; both have the columns _id, _data and _size.
		 */
		static final MatrixCursor external = new MatrixCursor(new String[] { "_id", "_data", "_size" });
		static final MatrixCursor internal = new MatrixCursor(new String[] { "_id", "_data", "_size" });

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Chooses by path only, ignoring projection, selection and order: URIs under /external
			// get the external rows, all others the internal ones.
			return uri.getPath().startsWith("/external") ? external : internal;
		}

		@Override
		public boolean onCreate() {
			// True tells the platform the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// These write nothing and report no row changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void theGalleryListsTheMediaStoreGifsAndItsChoiceBecomesTheWallpaper() throws Exception {
		// The phone's own storage, outside the storage card.
		File small = new GifWriter(3, 1, Color.RED).frame(0, 3, 0, 0, 0)
				.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "media/small.gif"));
		// Registered under the authority media, so content URIs there reach this provider.
		Robolectric.setupContentProvider(MediaStore.class, "media");
		// Only small.gif exists on disk; big.gif is just a row, at 1000000 bytes against small's
		// 999999.
		MediaStore.external.addRow(new Object[] { 2, "/sdcard/DCIM/big.gif", 1000000 });
		MediaStore.internal.addRow(new Object[] { 1, small.getPath(), 999999 });
		LiveWallpaperSettings settings = Phone.openSettings();
		IntentForResult started = Phone.click(settings, "galleryPref");
		// This is request code 1, the code the gallery listener uses.
		assertEquals(1, started.requestCode);
		ImageThumbnailsActivity gallery = Phone.start(ImageThumbnailsActivity.class, started);

		ListView list = (ListView) gallery.findViewById(R.id.ListThumbs);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		assertEquals(Color.RED, ((TextView) list.getChildAt(0).findViewById(R.id.sizeGif)).getCurrentTextColor());
		// Row 0 is big.gif, with red size text; row 1, small.gif, is clicked below and its path
		// ends up stored.
		assertNotEquals(Color.RED, ((TextView) list.getChildAt(1).findViewById(R.id.sizeGif)).getCurrentTextColor());
		shadowOf(list).performItemClick(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.returnResult(settings, started, gallery);

		assertEquals(small.getPath(), Phone.stored().getString("customPref", null));
		// The engine's decoder now holds small.gif, 3 pixels wide.
		assertEquals(3, AnimWallpaper.engine.wallpaper.decoder.frameWidth);
	}
}
