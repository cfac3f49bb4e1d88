/*
 * Handles the OK button by putting the activity's selectedColor into the activity's own launching
 * intent under "dateTimeColor", returning that intent with RESULT_OK and closing the activity.
 */
package it.andsoft.colorchoose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Listener per il pulsante OK del colore
 * 
 */
class DateTimeOkListener implements View.OnClickListener {
	final DateTimeColorChooseActivity activity;

	DateTimeOkListener(final DateTimeColorChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent res = activity.getIntent();

		res.putExtra("dateTimeColor", activity.selectedColor);
		activity.setResult(Activity.RESULT_OK, res);
		activity.finish();
	}
}
