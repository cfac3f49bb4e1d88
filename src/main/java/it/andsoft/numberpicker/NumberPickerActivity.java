package it.andsoft.numberpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.andsoft.animwallpaperfree.R;

/**
 * Lets the user pick one whole number among values; OK returns it as a String extra under key.
 */
public abstract class NumberPickerActivity extends Activity implements View.OnClickListener {
	private final String key;
	private final int[] values;
	private NumberPicker picker;

	NumberPickerActivity(String key, int[] values) {
		this.key = key;
		this.values = values;
	}

	/** The whole numbers from min to max. */
	static int[] range(int min, int max) {
		int[] values = new int[max - min + 1];
		for (int i = 0; i < values.length; i++)
			values[i] = min + i;
		return values;
	}

	/** The value in force, which the picker opens at. */
	abstract int valueInForce();

	/** The text shown for a value. */
	String label(int value) {
		return String.valueOf(value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker);
		String[] labels = new String[values.length];
		int inForce = valueInForce();
		int index = values.length - 1;
		for (int i = values.length - 1; i >= 0; i--) {
			labels[i] = label(values[i]);
			// Opens at the first value not below the one in force.
			if (values[i] >= inForce)
				index = i;
		}
		picker = findViewById(R.id.picker);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(labels);
		picker.setWrapSelectorWheel(false);
		picker.setValue(index);
		findViewById(R.id.btnOk).setOnClickListener(this);
	}

	/**
	 * The launching intent is returned as the result, as the colour pickers do.
	 */
	@Override
	public void onClick(View v) {
		Intent res = getIntent();
		res.putExtra(key, String.valueOf(values[picker.getValue()]));
		setResult(RESULT_OK, res);
		finish();
	}
}
