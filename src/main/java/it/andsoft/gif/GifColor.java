package it.andsoft.gif;

/**
 * Class that stores a GIF color.
 * 
 */
final public class GifColor {
	
	private int color;
	/**
	 * Creates a new {@code GifColor} object by using the three
	 * {@code byte}s that represent the red, green and blue color components.
	 * 
	 * @param r the red color component.
	 * @param g the green color component.
	 * @param b the blue color component.
	 */
	public GifColor(final byte r, final byte g, final byte b) {
		setRgb(r, g, b);
	}
	/**
	 * Returns the color value represented by this {@code GifColor} object 
	 * 
	 * @return the integer color value.
	 */
	public final int getColor() {
		return color;
	}
	/**
	 * Sets values of the red, green and blue color components
	 * represented by this {@code GifColor} object.
	 * 
	 * @param r the red color component.
	 * @param g the green color component.
	 * @param b the blue color component.
	 */
	public final void setRgb(final byte r, final byte g, final byte b) {
		setArgb(r, g, b, 0xFF);
	}
	/**
	 * Sets the alpha, the red, green and blue color components
	 * represented by this {@code GifColor} object.
	 * 
	 * @param r the red color component.
	 * @param g the green color component.
	 * @param b the blue color component.
	 * @param a the alpha component.
	 */
	public final void setArgb(int r, int g, int b, int a) {
		color = (
				((a & 0xFF) << 24) |
				((r & 0xFF) << 16) |
				((g & 0xFF) << 8)  |
				(b & 0xFF)
		);
	}
}
