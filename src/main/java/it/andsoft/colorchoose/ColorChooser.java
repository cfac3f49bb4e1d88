/*
 * Composite view that joins three integer input bars for red, green and blue into one color. Each
 * bar reports through onInputTouchValue, which updates the matching channel field and passes the
 * opaque color built from all three fields to the one registered OnColorSelectedListener.
 * applyExternalColor works the other way: it splits a given color into channels, moves each bar to
 * its channel and notifies the listener. Alpha is never kept.
 */
package it.andsoft.colorchoose;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.andsoft.animwallpaperfree.R;

public class ColorChooser extends LinearLayout implements
		OnInputTouchValueListener {
	private OnColorSelectedListener listener;

	public int red, green, blue;

	public ColorChooser(Context context) {
		super(context);
		View v = LayoutInflater.from(context).inflate(R.layout.chooser_layout,
				this, false);
		addView(v);
		bindBarListeners(v);
	}

	public ColorChooser(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ColorChooser);
		// Without an initColor attribute the chooser starts at white, 255 in each channel; the
		// one-argument constructor leaves all three at 0, which is black.
		int initColor = a.getColor(R.styleable.ColorChooser_initColor, Color.WHITE);
		red = Color.red(initColor);
		green = Color.green(initColor);
		blue = Color.blue(initColor);
		a.recycle();
		setSelectedColor(Color.rgb(red, green, blue));

		View v = LayoutInflater.from(context).inflate(R.layout.chooser_layout,
				this, false);
		addView(v);
		bindBarListeners(v);
	}

	private void bindBarListeners(View parent) {
		IntegerInputTouch inputTouch = parent.findViewById(R.id.redBar);
		inputTouch.setOnInputTouchValueListener(this);
		inputTouch = parent.findViewById(R.id.greenBar);
		inputTouch.setOnInputTouchValueListener(this);
		inputTouch = parent.findViewById(R.id.blueBar);
		inputTouch.setOnInputTouchValueListener(this);
	}

	public void notifyListener() {
		if (this.listener != null)
			this.listener.onColorSelected(this, this.getSelectedColor());
	}

	/**
	 * Unlike setSelectedColor, this also moves the bars and tells the listener, so any preview
	 * shows the color at once.
	 */
	public void applyExternalColor(int color) {
		this.setExternalSelectedColor(color);
		this.notifyListener();

		((IntegerInputTouch) findViewById(R.id.redBar)).externalValueSet = true;
		((IntegerInputTouch) findViewById(R.id.greenBar)).externalValueSet = true;
		((IntegerInputTouch) findViewById(R.id.blueBar)).externalValueSet = true;

		invalidate();
	}

	@Override
	public void onInputTouchValue(IntegerInputTouch source, int value) {
		// Bars are told apart by their layout id; a source with any other id only logs a warning,
		// and the listener is still notified with the unchanged color.
		final int id = source.getId();
		if (id == R.id.redBar)
			this.red = value;
		else if (id == R.id.greenBar)
			this.green = value;
		else if (id == R.id.blueBar)
			this.blue = value;
		else
			Log.w("ColorChooser",
					"Source not known. Check layout or configuration");

		this.notifyListener();

		invalidate();
	}

	public int getSelectedColor() {
		// Color.rgb sets alpha to 255, so red 255, green 128 and blue 0 give 0xFFFF8000.
		return Color.rgb(this.red, this.green, this.blue);
	}

	/**
	 * Any alpha in color is dropped: only the three channels reach the fields and bars, and no
	 * listener is notified here.
	 */
	public void setExternalSelectedColor(int color) {
		this.red = Color.red(color);
		this.green = Color.green(color);
		this.blue = Color.blue(color);

		((IntegerInputTouch) findViewById(R.id.redBar))
				.setExternalSelectedValue(this.red);
		((IntegerInputTouch) findViewById(R.id.greenBar))
				.setExternalSelectedValue(this.green);
		((IntegerInputTouch) findViewById(R.id.blueBar))
				.setExternalSelectedValue(this.blue);
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Changes only the channel fields and redraws; the bars and the listener are left as they are.
	 */
	public void setSelectedColor(int color) {
		this.red = Color.red(color);
		this.green = Color.green(color);
		this.blue = Color.blue(color);

		this.invalidate();
	}
}
