/*
 * Dialog button handler that takes no action on click, so pressing the button only lets the dialog
 * close.
 */
package it.andsoft.filebrowser;

import android.content.DialogInterface;

// Non fa nulla al click
class CancelClickListener implements DialogInterface.OnClickListener {
	
	CancelClickListener(final AndroidFileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	public void onClick(final DialogInterface dialogInterface, final int i) {
	}

	final AndroidFileBrowser browser;
}
