package it.andsoft.gif;

import java.io.InputStream;

public class PlainTextSkipper {
	/**
	 * Returns true after consuming a whole plain text extension. Otherwise it rewinds to the mark
	 * and returns false, so nothing is consumed.
	 */
	public static final boolean skipPlainTextExtension(final InputStream input) {
		try {
			boolean result = true;
			/* Try to read the first 2 bytes of the header, this is a 0x21 and a 0x01 */
			input.mark(2);
			// 0x21 introduces an extension and 0x01 labels it as plain text.
			if (input.read() == 0x21) {
				if (input.read() == 0x01) {
					/* It is a PLAIN TEXT extension. Read the size of the first block and skip it */
					final int headerSize = input.read();
					if (!ImageData.skipFully(input, headerSize)) throw new Exception("PTEXT less byte skipped");
					/* Read the size of the next block. Until the size >0 skip it */
					for (int blockSize = input.read(); blockSize != 0; blockSize = input.read()) {
						if (!ImageData.skipFully(input, blockSize)) throw new Exception("Skip Error");
					}
				} else {
					// Rewinding to the mark un-reads both label bytes.
					input.reset();
					result = false;
				}
			}
			else {
				input.reset();
				result = false;
			}
			return result;
		} catch (final Throwable e) {throw PlainTextSkipper.<RuntimeException>rethrow(e);}
	}
	
	/* Throws the given throwable unchanged, without declaring checked exceptions */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
