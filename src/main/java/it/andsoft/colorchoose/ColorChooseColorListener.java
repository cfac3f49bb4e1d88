/*
 * Reacts to each color the chooser reports by painting the preview view and its container with it
 * and storing it in the activity's selectedColor, which the OK button later returns.
 */
package it.andsoft.colorchoose;

import android.view.View;

class ColorChooseColorListener implements OnColorSelectedListener {

	final ColorChooseActivity activity;
	private final View outputView, containerView;

	ColorChooseColorListener(ColorChooseActivity activity, final View outputView,
			final View containerView) {
		this.activity = activity;
		this.outputView = outputView;
		this.containerView = containerView;
	}

	@Override
	public void onColorSelected(ColorChooser source, int color) {
		this.outputView.setBackgroundColor(color);
		this.containerView.setBackgroundColor(color);
		activity.selectedColor = color;
	}

}
