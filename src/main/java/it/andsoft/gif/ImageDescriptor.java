/*
 * Parses a GIF image descriptor when one comes next in the stream: a ',' separator byte, then nine
 * bytes holding left, top, width and height as little-endian 16-bit values and a packed flag byte.
 * If the next byte is anything else, the stream is reset to it and null is returned, so the caller
 * can try another kind of block. The stream must support mark and reset, and short reads are
 * rethrown unchecked.
 */
package it.andsoft.gif;

import java.io.InputStream;

public final class ImageDescriptor {
	private int left, top, width, height;
	private int packedFields;

	public static final ImageDescriptor read(final InputStream input) {
		try {
			ImageDescriptor result = null;
			input.mark(1);
			if (input.read() == ',') {
				final byte info[] = new byte[9];
				if (input.read(info) != info.length) throw new Exception("GIF[ImageDescriptor] Not enough data available on the input stream");
				result = new ImageDescriptor();
				// Low byte first: bytes 0x40 and 0x01 give 0x40 | 0x100 = 320.
				result.left = (info[0] & 0xFF) | ((info[1] & 0xFF) << 8);
				result.top = (info[2] & 0xFF) | ((info[3] & 0xFF) << 8);
				result.width = (info[4] & 0xFF) | ((info[5] & 0xFF) << 8);
				result.height = (info[6] & 0xFF) | ((info[7] & 0xFF) << 8);
				result.packedFields = (info[8] & 0xFF);
			}
			else input.reset();
			return result;
		} catch (final Throwable e) {throw ImageDescriptor.<RuntimeException>rethrow(e);}
	}

	public final int getLeft() { return left; }
	
	public final int getTop() { return top; }
	
	public final int getWidth() { return width; }
	
	public final int getHeight() { return height; }
	
	/**
	 * Bit 7 of the packed byte flags a local color table, and bit 6 marks interlaced rows.
	 */
	public final boolean hasLocalColorTable() { return (packedFields & (1 << 7)) != 0; }
	
	public final boolean isInterlaced() { return (packedFields & (1 << 6)) != 0; }
	
	/**
	 * Returns the 3-bit field plus one, the power of two of the table's entry count: a field of 7
	 * gives 8, which means 256 colors.
	 */
	public final int getLocalColorTableSize() { return ((packedFields & 7) >>> 0) + 1; }
	
	/* Throws the given throwable unchanged, without declaring checked exceptions */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
