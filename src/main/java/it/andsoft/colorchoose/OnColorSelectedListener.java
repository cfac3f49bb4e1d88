/*
 * Callback through which a ColorChooser reports the color it now shows; ColorChooser only ever
 * passes an opaque color.
 */
package it.andsoft.colorchoose;

public interface OnColorSelectedListener {
	public void onColorSelected(ColorChooser sourceChooser, int argb);
}
