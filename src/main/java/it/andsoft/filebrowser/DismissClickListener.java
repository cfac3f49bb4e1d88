/*
 * Dialog button handler whose click does nothing beyond the dialog's own dismissal.
 */
package it.andsoft.filebrowser;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener(AndroidFileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
	}

	final AndroidFileBrowser browser;
}
