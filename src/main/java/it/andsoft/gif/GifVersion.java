/*
 * Reads and checks the six-byte GIF header, made of the signature "GIF" followed by the version
 * "87a" or "89a", and maps it to the matching constant. Any failure, including checked exceptions
 * from the stream, leaves through rethrow as the original throwable, undeclared. skipHeader passes
 * over the same six bytes without checking them.
 */
package it.andsoft.gif;

import java.io.IOException;
import java.io.InputStream;

public enum GifVersion {
	GIF_87a,
	GIF_89a;
	
	public static final GifVersion readHeader(final InputStream input) {
		try {
			final byte header[] = new byte[6];
			if (input.read(header) != header.length) throw new Exception("GIF[Header] Not enough data available on the input stream");
			final String sSignature = new String(header, 0, 3), sVersion = new String(header, 3, 3);
			if (!"GIF".equals(sSignature)) throw new Exception("GIF[Header] Invalid signature found: "+sSignature);
			if ("87a".equals(sVersion)) return GIF_87a;
			else if ("89a".equals(sVersion)) return GIF_89a;
			else throw new Exception("GIF[Header] Invalid version found: "+sVersion);
		} catch (final Throwable e) {throw GifVersion.<RuntimeException>rethrow(e);}
	}

	public static final void skipHeader(final InputStream input) throws IOException {
		input.skip(6);
	}
	
	/* Throws the given throwable unchanged, without declaring checked exceptions */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
