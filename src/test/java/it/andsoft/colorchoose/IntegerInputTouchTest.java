/*
 * Checks how touches along the bar become channel values, and which calls reach the listener.
 */
package it.andsoft.colorchoose;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IntegerInputTouchTest {

	@Test
	public void aTouchMapsTheEndsToZeroAnd255AndStaysWithinThemPastTheEnds() {
		IntegerInputTouch bar = new IntegerInputTouch(RuntimeEnvironment.getApplication(), null);
		// Width 511 makes the divisor 510: x 255 gives 127.5, rounded to 128, and x -40 and 700
		// give -20 and 350, clamped to 0 and 255.
		bar.layout(0, 0, 511, 40);
		final List<Integer> values = new ArrayList<Integer>();
		bar.setOnInputTouchValueListener(new OnInputTouchValueListener() {
			@Override
			public void onInputTouchValue(IntegerInputTouch source, int value) {
				values.add(value);
			}
		});
		for (float x : new float[] { 0, 510, -40, 700, 255 })
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 20, 0));
		// This 30 never reaches the list, as the setter does not call the listener.
		bar.setExternalSelectedValue(30);
		assertEquals("[0, 255, 0, 255, 128]", values.toString());
	}
}
