/*
 * Runs the browser over files the test creates in external storage, checking what it lists and in
 * what order, moving down and up through folders, a folder that cannot be read, and cancel on the
 * confirm dialog.
 */
package it.andsoft.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import it.andsoft.filebrowser.list.FileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidFileBrowserTest {
	private final File storage = Environment.getExternalStorageDirectory();

	public static List<String> names(AndroidFileBrowser browser) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < browser.getListAdapter().getCount(); i++)
			names.add(((FileEntry) browser.getListAdapter().getItem(i)).getName());
		return names;
	}

	/**
	 * Clicks by name, so tests follow the sorted listing; onListItemClick never reads the null
	 * view.
	 */
	public static void click(AndroidFileBrowser browser, String name) {
		int position = names(browser).indexOf(name);
		browser.getListView().performItemClick(null, position, position);
	}

	/**
	 * A trailing slash makes a folder, anything else an empty file, all before setup lists the
	 * storage folder.
	 */
	private AndroidFileBrowser open(String... files) throws Exception {
		for (String name : files)
			if (name.endsWith("/"))
				new File(storage, name).mkdirs();
			else
				new File(storage, name).createNewFile();
		return Robolectric.buildActivity(AndroidFileBrowser.class).setup().get();
	}

	@Test
	public void onlyFoldersAndGifsAreListedByNameUnderAnEntryUpToTheParent() throws Exception {
		AndroidFileBrowser browser = open("b/", "a/", "c.gif", "B.gif", "notes.txt", "a/inner.gif");
		// notes.txt is filtered out, and .. stays first, above the sorted names.
		assertEquals("[.., B.gif, a, b, c.gif]", names(browser).toString());
		click(browser, "a");
		assertEquals("[.., inner.gif]", names(browser).toString());
		click(browser, "..");
		// The second up leaves storage for its parent, where storage itself is listed.
		click(browser, "..");
		assertTrue(names(browser).contains(storage.getName()));
	}

	@Test
	public void aFolderThatCannotBeReadIsNotEntered() throws Exception {
		AndroidFileBrowser browser = open("gone/");
		// The folder is deleted after it is listed, so listFiles returns null on the click: the
		// alert names the folder and the list stays.
		new File(storage, "gone").delete();
		click(browser, "gone");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith(" gone"));
		assertEquals("[.., gone]", names(browser).toString());
	}

	@Test
	public void cancelKeepsTheBrowserOpen() throws Exception {
		AndroidFileBrowser browser = open("a.gif");
		click(browser, "a.gif");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Queued main-thread work runs before the dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(browser.isFinishing());
	}
}
