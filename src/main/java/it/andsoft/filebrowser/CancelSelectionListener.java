/*
 * Cancel handler for the dialog shown by ConfirmSelectionListener; doing nothing leaves the list
 * open for another pick.
 */
package it.andsoft.filebrowser;

import android.content.DialogInterface;

class CancelSelectionListener implements DialogInterface.OnClickListener {
	final ConfirmSelectionListener selector;

	CancelSelectionListener(final ConfirmSelectionListener confirmSelectionListener) {
		selector = confirmSelectionListener;
	}

	public void onClick(final DialogInterface d, final int id) {
	}
}
