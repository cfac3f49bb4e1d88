/*
 * On OK, returns the chosen file name to the caller as the customPref extra with RESULT_OK and
 * closes the activity.
 */
package it.andsoft.filebrowser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

// Conferma il file selezionato
class ResultOkListener implements DialogInterface.OnClickListener {
	final ConfirmSelectionListener selector;

	ResultOkListener(final ConfirmSelectionListener confirmSelectionListener) {
		selector = confirmSelectionListener;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		// Reuses the launching intent, so any extras it arrived with are returned as well.
		Intent result = selector.activity.getIntent();
		result.putExtra("customPref", selector.activity.selectedFileName);
		selector.activity.setResult(Activity.RESULT_OK, result );
		selector.activity.finish();
	}
}
