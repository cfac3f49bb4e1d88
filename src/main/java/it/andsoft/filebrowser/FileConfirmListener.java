/*
 * Dialog button handler that passes the file given at construction to the browser's selectFile
 * when clicked.
 */
package it.andsoft.filebrowser;

import android.content.DialogInterface;

import java.io.File;

// Conferma il risultato selezionando il file
class FileConfirmListener implements DialogInterface.OnClickListener {

	FileConfirmListener(AndroidFileBrowser fileBrowser, File entry) {
		browser = fileBrowser;
		file = entry;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		browser.selectFile(file);
	}

	final AndroidFileBrowser browser;
	private final File file;
}
