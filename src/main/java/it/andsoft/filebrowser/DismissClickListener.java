package it.andsoft.filebrowser;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener(AndroidFileBrowser amrFileBrowser) {
		browser = amrFileBrowser;
	}

	/**
	 * No action. Closing the dialog is the only effect.
	 */
	public void onClick(DialogInterface dialogInterface, int i) {
	}

	final AndroidFileBrowser browser;
}
