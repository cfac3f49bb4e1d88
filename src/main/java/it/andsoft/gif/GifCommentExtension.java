/*
 * Detects and consumes one GIF comment extension (0x21 then 0xFE) and returns true. If the
 * signature does not match, it resets the stream to its two-byte mark and returns false.
 */
package it.andsoft.gif;

import java.io.InputStream;

public class GifCommentExtension {
	public static final boolean isCommentExtension (final InputStream stream) {
		try {
			int toSkip;
			boolean res = true;
			stream.mark(2);
			if (stream.read() == 0x21) {
				if (stream.read() == 0xFE) {
					toSkip = stream.read();
					// Each size byte is followed by that many bytes, and a zero size ends the
					// extension. A -1 at end of stream makes skipFully fail, which throws.
					while (toSkip != 0) {
						if (ImageData.skipFully(stream, toSkip))
							toSkip = stream.read();
						else
							throw new Exception("Comment Extension less byte skipped");
					}
				} else {
					stream.reset();
					res = false;
				}
			} else {
				stream.reset();
				res = false;
			}
			return res;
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
