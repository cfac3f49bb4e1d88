/*
 * Preference showing a title, a seek bar and the current number in one row, with values snapped to
 * multiples of stepSize. The value is loaded or stored in onSetInitialValue, shown when the view
 * is built, and each accepted bar change is persisted and announced with notifyChanged. A change
 * listener can veto a value, and the bar then returns to the last accepted one.
 */
package it.andsoft.glivewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Static, so every instance shares the same range and step.
	 */
	public static int maxValue = 100;
	public static int stepSize = 5;
	private float currentValue = 50;
	private TextView valueLabel;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarPreference(Context context) {
		super(context);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Used for the XML default: out-of-range values become 0 or maxValue, others round to the
	 * nearest step, e.g. 53 becomes 55 and 52 becomes 50.
	 */
	private int clampAndRound(int val){
		if(val > maxValue)
			val = maxValue;
		else if(val < 0)
			val = 0;
		else if(val % stepSize != 0)
			val = Math.round((float)val / stepSize) * stepSize;
		return val;
	}

	private void persistValue(int val){
		SharedPreferences.Editor editor = this.getEditor();
		editor.putInt(getKey(), val);
		editor.commit();
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LinearLayout layout = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		params.weight = 1;
		// The bar is 80 px and the value label 30 px wide; the title takes the remaining width
		// through weight 1.
		LinearLayout.LayoutParams paramsSB = new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsSB.gravity = Gravity.RIGHT ;
		LinearLayout.LayoutParams paramsTV = new LinearLayout.LayoutParams(30, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsTV.gravity = Gravity.CENTER;
		layout.setPadding(15,5,10,5);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		TextView title =  new TextView(getContext());
		title.setText(this.getTitle());
		title.setTextSize(18);
		title.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		title.setGravity(Gravity.LEFT);
		title.setLayoutParams(params);
		SeekBar seekBar = new SeekBar(getContext());
		seekBar.setMax(maxValue);
		seekBar.setProgress((int)currentValue);
		seekBar.setLayoutParams(paramsSB);
	
		seekBar.setOnSeekBarChangeListener(this);

		valueLabel = new TextView(getContext());
		valueLabel.setTextSize(12); 
		valueLabel.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		valueLabel.setLayoutParams(paramsTV);
		valueLabel.setPadding(2, 5, 0, 0);
		valueLabel.setText(String.valueOf(seekBar.getProgress()));

		layout.addView(title);
		layout.addView(seekBar);
		layout.addView(valueLabel);

		layout.setId(android.R.id.widget_frame);

		return layout;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		int defaultValue = a.getInt(index, 50);
		return clampAndRound(defaultValue);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue,
			boolean fromTouch) {
		// Snaps raw progress to the nearest step, e.g. 37 becomes 35 and 38 becomes 40.
		int val = Math.round((float)newValue / stepSize) * stepSize;
		// A vetoed value restores the last accepted progress and stores nothing.
		if (!callChangeListener(val)) {
			seek.setProgress((int)currentValue);
			return;
		}

		// When snapping changed the value, this re-enters onProgressChanged with the snapped
		// value, which stores it again; an unchanged progress fires no further call.
		seek.setProgress(val);
		currentValue = val;
		valueLabel.setText(String.valueOf(val));
		persistValue(val);

		notifyChanged();
	}


	/**
	 * Restores the stored int, 50 if none exists, or stores the given default when not restoring.
	 */
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		int defVal;

		if(restorePersistedValue)
			defVal = this.getPersistedInt(50);
		else
			defVal = (Integer) defaultValue;

		if(!restorePersistedValue)
			persistInt(defVal);
		currentValue = defVal;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek) { }   

}
