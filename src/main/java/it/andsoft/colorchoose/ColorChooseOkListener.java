/*
 * Handles the OK button by putting the activity's selectedColor into the activity's own launching
 * intent under "customColor", returning that intent with RESULT_OK and closing the activity.
 */
package it.andsoft.colorchoose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ColorChooseOkListener implements View.OnClickListener {
	final ColorChooseActivity activity;

	ColorChooseOkListener(ColorChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent res = activity.getIntent();
		res.putExtra("customColor", activity.selectedColor);
		activity.setResult(Activity.RESULT_OK, res);
		activity.finish();
	}
}
