/*
 * Reads the seven bytes after the GIF header that describe the logical screen: width and height as
 * little-endian 16-bit values, a packed flag byte, the background color index and the pixel aspect
 * ratio. Unlike ImageDescriptor it does not look ahead, so the stream must already sit right after
 * the header. A short read or a stream error is rethrown unchecked.
 */
package it.andsoft.gif;

import java.io.InputStream;

public final class LogicalScreenDescriptor {
	private int width, height;
	private int packedFields;
	private int backgroundColorIndex;
	private int aspectRatio;

	public static final LogicalScreenDescriptor read(final InputStream input) {
		try {
			final byte logicalScreen[] = new byte[7];
			if (input.read(logicalScreen) != logicalScreen.length) throw new Exception("GIF[LogicalScreenDescriptor] Not enough data available on the input stream");
			LogicalScreenDescriptor result = new LogicalScreenDescriptor();
			result.width = (logicalScreen[0] & 0xFF) | ((logicalScreen[1] & 0xFF) << 8);
			result.height = (logicalScreen[2] & 0xFF) | ((logicalScreen[3] & 0xFF) << 8);
			result.packedFields = (logicalScreen[4] & 0xFF);
			result.backgroundColorIndex = (logicalScreen[5] & 0xFF);
			result.aspectRatio = (logicalScreen[6] & 0xFF);
			return result;
		} catch (final Throwable e) {throw LogicalScreenDescriptor.<RuntimeException>rethrow(e);}
	}

	public final int getWidth() { return width; }
	
	public final int getHeight() { return height; }
	
	/**
	 * Bit 7 set means a global color table follows this descriptor.
	 */
	public final boolean hasGlobalColorTable() { return (packedFields & (1 << 7)) != 0; }
	
	/**
	 * As with local tables, the result is an exponent: a field of 2 gives 3, so 8 entries.
	 */
	public final int getGlobalColorTableSize() { return ((packedFields & 7) >>> 0) + 1; }
	
	public final int getBackgroundColorIndex() { return backgroundColorIndex; }
	
	/* Throws the given throwable unchanged, without declaring checked exceptions */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
