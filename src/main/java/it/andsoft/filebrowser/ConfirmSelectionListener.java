/*
 * Handles a tap on a thumbnail row by storing its file name in the activity and asking in a dialog
 * whether to use it. ResultOkListener returns the name on OK, and CancelSelectionListener leaves
 * everything as it is.
 */
package it.andsoft.filebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andsoft.animwallpaperfree.R;

// Conferma il file selezionato chiedendo conferma al click su di esso
class ConfirmSelectionListener implements AdapterView.OnItemClickListener {

	ConfirmSelectionListener(final ImageThumbnailsActivity thumbnailsActivity) {
		activity = thumbnailsActivity;
	}

	@Override
	public void onItemClick(AdapterView ad, View view, int i, long l) {
		final TextView txtFileName = view.findViewById(R.id.textFileName);

		// Stored before the dialog opens because ResultOkListener reads it from the activity when
		// OK is pressed.
		activity.selectedFileName = txtFileName.getText().toString();

		final DialogInterface.OnClickListener  okOnClickListener = new ResultOkListener(this); 
		final DialogInterface.OnClickListener  cancelOnClickListener = new CancelSelectionListener(this);

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle( R.string.Confirm );

		final String msg = activity.getResources().getString(R.string.filebrowser_setfile_confirm) + " " + txtFileName.getText() ;
		alertDialogBuilder.setMessage(msg);
		// The dialog is not cancelable, so back cannot dismiss it and only the two buttons close
		// it.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton( "OK", okOnClickListener );
		alertDialogBuilder.setNegativeButton( R.string.Cancel, cancelOnClickListener );

		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	final ImageThumbnailsActivity activity;
}
