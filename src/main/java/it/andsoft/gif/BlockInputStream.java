package it.andsoft.gif;

import java.io.IOException;
import java.io.InputStream;

/**
 * The BlockInputStream Class implements an {@link java.io.InputStream InputStream} object,
 * that obtains an array of {@code byte} Blocks from another {@link java.io.InputStream InputStream}
 * object and process them providing an optimized data stream to the {@code BlockInputStream}'s
 * read method.
 * 
 */
final public class BlockInputStream extends InputStream {

	private final InputStream source;
	private final byte buffer[];
	private int bufferPos;
	private int bufferLength;
	private boolean endOfData;
	/**
	 * Creates a BlockInputStream object that be able to obtain a stream of data
	 * from the specified {@link java.io.InputStream InputStream} object.
	 * 
	 * @param input InputStream object that provides data.
	 */
	public BlockInputStream(InputStream input) {
		source = input;
		buffer = new byte[256];
	}

	private final boolean fillBuffer() throws IOException {
		int blockSize = source.read();
		if (blockSize <= 0) {
			endOfData = true;
			return false;
		}
		bufferLength = 0;
		for (int read; bufferLength < blockSize
				&& (read = source.read(buffer, bufferLength, blockSize - bufferLength)) > 0; )
			bufferLength += read;
		bufferPos = 0;
		if (bufferLength <= 0) {
			endOfData = true;
			return false;
		}
		return true;
	}
	@Override
	public final int available() throws IOException {
		return source.available();
	}
	@Override
	public final void close() throws IOException {
		source.close();
	}
	@Override
	public final void mark(int readLimit) {
		source.mark(readLimit);
	}
	@Override
	public final boolean markSupported() {
		return source.markSupported();
	}
	@Override
	public final int read() throws IOException {
		if (endOfData || (bufferPos >= bufferLength && !fillBuffer()))
			return -1;
		return buffer[bufferPos++] & 0xFF;
	}

	@Override
	public final int read(byte[] sink) throws IOException {
		return read(sink, 0, sink != null ? sink.length : -1);
	}

	@Override
	public final int read(byte[] sink, int offset, int len) throws IOException {
		if (endOfData)
			return -1;
		if (len != 0) {
			if (sink == null)
				throw new NullPointerException("Input array is null.");
			if (offset < 0 || len < 0)
				throw new IndexOutOfBoundsException("Negative \"off\" or \"len\" parameter.");
			if (offset + len > sink.length) 
				throw new IndexOutOfBoundsException("\"off + len\" greater than input buffer size.");
		} else
			return 0;
	     
		int bytesRead = 0;
		int bytesAvailable = 0;
		while (len > 0) {
			if (bufferPos >= bufferLength && !fillBuffer())
				break;
			bytesAvailable = bufferLength - bufferPos;
			if (len <= bytesAvailable)
				bytesAvailable = len;
			System.arraycopy(buffer, bufferPos, sink, offset, bytesAvailable);
			len -= bytesAvailable;
			offset += bytesAvailable;
			bytesRead += bytesAvailable;
			bufferPos += bytesAvailable;
		}
		if (bytesRead == 0)
			return -1;
		return bytesRead;
	}
	@Override
	public final void reset() throws IOException {
		source.reset();
	}
	@Override
	public final long skip(long n) throws IOException {
		return source.skip(n);
	}
}
