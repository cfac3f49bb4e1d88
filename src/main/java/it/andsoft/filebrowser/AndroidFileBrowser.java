package it.andsoft.filebrowser;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.andsoft.animwallpaperfree.R;

import it.andsoft.filebrowser.list.FileEntry;
import it.andsoft.filebrowser.list.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses the folders of the external storage and lists their GIF files. The chosen file's path
 * is returned to the caller in the "customPref" extra.
 */
public class AndroidFileBrowser extends ListActivity {
	private static final String UP = "..";
	private static final int THUMB_SIZE = 80;

	private final PathMode pathMode = PathMode.RELATIVE;
	private File currentDirectory;
	private FileListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new FileListAdapter(this);
		setListAdapter(adapter);
		browseTo(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists the folder: the up entry first where there is a parent, then its sub-folders and GIF
	 * files sorted by name. A folder that cannot be read is not entered.
	 */
	private void browseTo(File directory) {
		File[] files = directory.listFiles(new GifFileFilter(this));
		if (files == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.filebrowser_cannot_read) + " " + directory.getName());
			builder.setPositiveButton("OK", new DismissClickListener(this));
			builder.create().show();
			return;
		}
		currentDirectory = directory;
		Drawable folderIcon = getResources().getDrawable(R.drawable.folder);
		List<FileEntry> entries = new ArrayList<FileEntry>();
		for (File file : files) {
			String name = pathMode == PathMode.RELATIVE ? file.getName() : file.getAbsolutePath();
			entries.add(new FileEntry(name, file.isDirectory() ? folderIcon : thumbnail(file)));
		}
		Collections.sort(entries);
		if (directory.getParentFile() != null)
			entries.add(0, new FileEntry(UP, folderIcon));
		adapter.setItems(entries);
		adapter.notifyDataSetChanged();
	}

	private Drawable thumbnail(File file) {
		try {
			return new BitmapDrawable(getResources(), new ThumbnailDecoder(file, THUMB_SIZE).getBitmap());
		} catch (Exception e) {
			return getResources().getDrawable(R.drawable.gifmageicon);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String name = ((FileEntry) adapter.getItem(position)).getName();
		File file;
		if (name.equals(UP))
			file = currentDirectory.getParentFile();
		else
			file = pathMode == PathMode.RELATIVE ? new File(currentDirectory, name) : new File(name);
		if (!file.isFile()) {
			browseTo(file);
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.Confirm);
		builder.setMessage(getString(R.string.filebrowser_setfile_confirm) + " " + name);
		builder.setPositiveButton("OK", new FileConfirmListener(this, file));
		builder.setNegativeButton(R.string.Cancel, new CancelClickListener(this));
		builder.create().show();
	}

	/**
	 * Reuses the launching intent as the result, adds the file's path under "customPref", and
	 * closes the browser.
	 */
	void selectFile(File file) {
		Intent result = getIntent();
		result.putExtra("customPref", file.getAbsolutePath());
		setResult(RESULT_OK, result);
		finish();
	}
}
