package it.andsoft.gif;

import java.io.InputStream;

/**
 * The ColorTable class represents a Color Table as defined in the GIF specification.
 * <p>
 * This can be a global color table or a local color table.
 * <p>
 * A global color table has a size that apply to all subsequent images.  A local color 
 * table has a size information that only applies to the image that follows it.  
 * <p>
 * The table can be up to 256 color entries, a color is of three bytes: one byte for 
 * red one for green, and one for blue.
 * 
 */
final public class ColorTable {
	/** Array containing the colors of the table.**/
	public final GifColor colors[];

	/**
	 * Creates a new ColorTable array of the specified size,
	 * where each {@code element} of the array is a {@code color} of the table.
	 *  
	 * @param size the number of colors of the table.
	 */
	public ColorTable(int size) {
		try {
			if (size <= 0 || size > 256)
				throw new Exception("GIF[ColorTable] Wrong number of colors given (" + Integer.toString(size) + ")");
			colors = new GifColor[size];
		}  catch (Throwable e) {
			throw rethrow(e);
		}
	}
	
	/**
	 * Returns a new ColorTable object with colors read from the given InputStream.
	 * 
	 * @param stream InputStream from which the Color Table data are read.
	 * @param size the number of colors of the table.
	 * @return the new ColorTable object.
	 */
	public final static ColorTable readColorTable(InputStream stream, int size) {
		try {
			int i , j;
			j = size * 3;
			byte data[] = new byte[j];
			i = stream.read(data);
			if (i != j)
				throw new Exception("GIF[ColorTable] Not enough data available on the input stream (colors = " + Integer.toString(size) + ")");
			i = 0;
			j = 0;
			ColorTable ctab = new ColorTable(size);
			while (j < size)  {
				ctab.colors[j++] = new GifColor(data[i], data[i + 1], data[i + 2]);
				i += 3;
			}
			return ctab;
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	/**
	 * Skips the color data of a table with the given number of colors.
	 * 
	 * @param stream InputStream that provides data.
	 * @param size the number of colors of the table.
	 */
	public static final void skipColorTable(InputStream stream, int size) {
		try {
			int length = size * 3;
			if (!ImageData.skipFully(stream, length))
				throw new Exception("GIF[ColorTable] Not enough data available on the input stream (colors = " + Integer.toString(size) + ")");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
