/*
 * Paints the preview and container views with each reported color, which is opaque, but stores in
 * the activity a copy of its channels at alpha 130 of 255 for the OK button to return.
 */
package it.andsoft.colorchoose;

import android.graphics.Color;
import android.view.View;

class DateTimeColorListener implements OnColorSelectedListener {
	final DateTimeColorChooseActivity activity;
	private final View outputView, containerView;

	DateTimeColorListener(final DateTimeColorChooseActivity activity,
			final View outputView, final View containerView) {
		this.activity = activity;
		this.outputView = outputView;
		this.containerView = containerView;
	}

	@Override
	public void onColorSelected(ColorChooser source, int color) {
		this.outputView.setBackgroundColor(color);
		this.containerView.setBackgroundColor(color);
		// Channels 255, 0, 0 give 0x82FF0000, since 130 is 0x82.
		activity.selectedColor = Color.argb(130, source.red, source.green,
				source.blue);
	}
}
