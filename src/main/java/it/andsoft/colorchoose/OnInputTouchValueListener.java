/*
 * Callback through which an IntegerInputTouch reports its current value; ColorChooser implements
 * it to hear from its three channel bars.
 */
package it.andsoft.colorchoose;

public interface OnInputTouchValueListener {
	public void onInputTouchValue(IntegerInputTouch source, int currentValue);
}
