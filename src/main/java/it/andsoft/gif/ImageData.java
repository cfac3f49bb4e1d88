package it.andsoft.gif;

import java.io.IOException;
import java.io.InputStream;

/**
 * A utility class that let the {@link GifDecoder GifDecoder} class to retrieve
 * the LZW encoded data contained into a frame, which color indexes are defined on the 
 * Color Table.
 * 
 */
final public class ImageData {
 
	/**
	 * Skips the GIF encoded data blocks of the given 
	 * {@link java.io.InputStream InputStream} object.
	 * <br>A byte value that represents the LZW minimum code size is read from the
	 * beginning of the input stream, and then the data sub-blocks are skipped.
	 * 
	 * @param stream  InputStream that provides data.
	 */
	public static final void skipImageData(InputStream stream) {
		try {

		    int minCodeSize = stream.read();
		    if (minCodeSize <= 0 || minCodeSize > 8) { 
			    throw new Exception("GIF[ImageData] Invalid LZW minimum code size read (" + Integer.toString(minCodeSize) + ")");
		    }
		    int blockSize = stream.read();
		    while (blockSize != 0) {
		    	if (!skipFully(stream, blockSize))
		    		throw new Exception("Skip Error Data Block");
		    	blockSize = stream.read();
		    }
		    
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}
	/**
	 * Skips n bytes; a buffered stream may skip them in more than one step. A negative n, the -1
	 * of a stream's end, skips nothing and fails.
	 */
	static final boolean skipFully(InputStream stream, long n) throws IOException {
		for (long skipped; n != 0; n -= skipped)
			if ((skipped = stream.skip(n)) <= 0)
				return false;
		return true;
	}
	/**
	 * Decodes the LZW ecoded data 
	 * 
	 * @param stream  InputStream that provides data.
	 * @param dataBlock    The byte array in which the color indexes are loaded.
	 */
	public static final void decodeImageData(InputStream stream, byte[] dataBlock, ColorTable ctab, int[] image_pixels) {
		try {
		    // read the LZW minimum code size
		    int minCodeSize = stream.read();
		    if (minCodeSize <= 0 || minCodeSize > 8) { 
			    throw new Exception("GIF[ImageData] Invalid LZW minimum code size read (" + Integer.toString(minCodeSize) + ")");
		    }
		    // decode image data
		    LzwDecoder lzwDecoder = new LzwDecoder(stream, dataBlock, minCodeSize);
		    lzwDecoder.decode();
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
