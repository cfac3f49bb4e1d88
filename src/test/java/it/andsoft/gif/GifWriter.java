package it.andsoft.gif;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small GIFs for the tests. Colour tables hold four colours; the image data holds one
 * literal LZW code a pixel, with a clear code after every two, so its codes stay 3 bits wide.
 */
public class GifWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** The header and logical screen, with a global colour table when colors are given. */
	public GifWriter(int width, int height, int... colors) {
		out.writeBytes("GIF89a".getBytes());
		short16(width);
		short16(height);
		out.write(colors.length > 0 ? 0x81 : 0);
		out.write(0);
		out.write(0);
		table(colors);
	}

	/** A frame with its graphic control: transparent is a colour index, or -1 for none. */
	public GifWriter frame(int delay, int disposal, int transparent, int left, int top, int width,
			int[] localColors, boolean interlaced, int... pixels) {
		out.writeBytes(new byte[] { 0x21, (byte) 0xF9, 4, (byte) (disposal << 2 | (transparent >= 0 ? 1 : 0)) });
		short16(delay);
		out.write(Math.max(transparent, 0));
		out.write(0);
		out.write(',');
		short16(left);
		short16(top);
		short16(width);
		short16(pixels.length / width);
		out.write((localColors != null ? 0x81 : 0) | (interlaced ? 0x40 : 0));
		if (localColors != null)
			table(localColors);
		out.write(2);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		long bits = 0;
		int count = 0;
		for (int i = 0; i <= pixels.length; i++) {
			int code = i == pixels.length ? 5 : pixels[i];
			if (i % 2 == 0)
				code = code << 3 | 4; // a clear code first
			bits |= (long) code << count;
			count += i % 2 == 0 ? 6 : 3;
			for (; count >= 8; count -= 8, bits >>>= 8)
				data.write((int) bits & 0xFF);
		}
		if (count > 0)
			data.write((int) bits & 0xFF);
		byte[] bytes = data.toByteArray();
		for (int i = 0; i < bytes.length; i += 255) {
			int length = Math.min(255, bytes.length - i);
			out.write(length);
			out.write(bytes, i, length);
		}
		out.write(0);
		return this;
	}

	/** A plain frame covering the given width from the top left corner. */
	public GifWriter frame(int delay, int width, int... pixels) {
		return frame(delay, 0, -1, 0, 0, width, null, false, pixels);
	}

	/** A comment extension of that many bytes, in blocks of up to 255. */
	public GifWriter comment(int length) {
		out.write(0x21);
		out.write(0xFE);
		for (int block; length > 0; length -= block) {
			block = Math.min(255, length);
			out.write(block);
			out.write(new byte[block], 0, block);
		}
		out.write(0);
		return this;
	}

	public byte[] bytes() {
		byte[] body = out.toByteArray();
		byte[] gif = java.util.Arrays.copyOf(body, body.length + 1);
		gif[body.length] = 0x3B;
		return gif;
	}

	public File write(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(bytes());
		}
		return file;
	}

	private void table(int[] colors) {
		for (int i = 0; i < 4; i++) {
			int color = i < colors.length ? colors[i] : 0;
			out.write(color >> 16 & 0xFF);
			out.write(color >> 8 & 0xFF);
			out.write(color & 0xFF);
		}
	}

	private void short16(int value) {
		out.write(value & 0xFF);
		out.write(value >> 8 & 0xFF);
	}
}
