/*
 * Click handler for the new-features dialog's OK button; it keeps the activity but does nothing.
 */
package it.andsoft.glivewallpaper;

import android.content.DialogInterface;

class NewFeaturesDialogListener implements android.content.DialogInterface.OnClickListener {
	final A_Main owner;
	
	NewFeaturesDialogListener(A_Main owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
