/*
 * Detects and consumes one GIF application extension. When the next two bytes are 0x21 then 0xFF,
 * the identifier block and every sub-block up to the zero terminator are skipped and true is
 * returned. Otherwise the stream is reset to its mark and false is returned.
 */
package it.andsoft.gif;

import java.io.InputStream;

public class GifApplicationExtension {
	
	public static final boolean isApplicationExtension (final InputStream stream) {		
	
		try {
			int toSkip;
			boolean res = false;
			// Only the two signature bytes are read before a reset, so a read limit of 2 is
			// enough.
			stream.mark(2);
			if (stream.read() == 0x21) {
				if (stream.read() == 0xFF) {
					toSkip = stream.read();
					if (!ImageData.skipFully(stream, toSkip))
						throw new Exception("APP EXTENSION less byte skipped");
					toSkip = stream.read();
					while (toSkip != 0) {
						if (!ImageData.skipFully(stream, toSkip))
							throw new Exception("Skip Error");
						toSkip = stream.read();								
					}
					return true;
				} else {
					stream.reset();
					return res;
				}
			}
			stream.reset();
			return res;
		} catch (Throwable e) {
			// Checked exceptions, including the stream's IOException, propagate unwrapped even
			// though no throws clause is declared.
			throw rethrow(e);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
