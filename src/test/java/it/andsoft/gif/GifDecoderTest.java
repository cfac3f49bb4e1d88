/*
 * Decodes GIFs built by GifWriter and checks the pixels and delays for frame order and looping,
 * short reads, local tables, transparency, interlacing, disposal, scaling, frame counting and
 * errors on bad or cut streams. The load and nextFrame helpers work on the test's one decoder,
 * while the counting and error checks also use fresh ones.
 */
package it.andsoft.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDecoderTest {
	/**
	 * Short names keep pixel arrays readable; a writer's colour list gives them indices 0 to 3 in
	 * the order given.
	 */
	private static final int R = Color.RED, G = Color.GREEN, B = Color.BLUE, Y = Color.YELLOW;

	private final GifDecoder decoder = new GifDecoder();

	/**
	 * The watermark is off, so frames hold only the GIF's pixels, and reset follows every load.
	 */
	private GifDecoder load(GifWriter gif) throws Exception {
		decoder.showWatermark = false;
		decoder.load(new ByteArrayInputStream(gif.bytes()));
		decoder.reset();
		return decoder;
	}

	/**
	 * decodeFrame puts the frame's delay in delay[0]; the pixels come back row by row.
	 */
	private int[] nextFrame(int[] delay) {
		Bitmap frame = decoder.decodeFrame(delay);
		int[] pixels = new int[frame.getWidth() * frame.getHeight()];
		frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
		return pixels;
	}

	@Test
	public void framesComeInOrderWithTheirDelaysThenStartAgain() throws Exception {
		// Indices 0 0, 1 1 and 2 0 give R R, G G and B R; the fourth call gives frame one again.
		load(new GifWriter(2, 1, R, G, B).frame(10, 2, 0, 0).frame(20, 2, 1, 1).frame(0, 2, 2, 0));
		assertEquals(3, decoder.frameCount);
		int[] delay = new int[1];
		assertEquals(Arrays.toString(new int[] { R, R }), Arrays.toString(nextFrame(delay)));
		assertEquals(10, delay[0]);
		assertEquals(Arrays.toString(new int[] { G, G }), Arrays.toString(nextFrame(delay)));
		assertEquals(20, delay[0]);
		assertEquals(Arrays.toString(new int[] { B, R }), Arrays.toString(nextFrame(delay)));
		assertEquals(0, delay[0]);
		assertEquals(Arrays.toString(new int[] { R, R }), Arrays.toString(nextFrame(delay)));
		assertEquals(10, delay[0]);
	}

	@Test
	public void aStreamThatGivesAHundredBytesAReadGivesTheSameFrame() throws Exception {
		int[] pixels = new int[30 * 30];
		Arrays.fill(pixels, 1);
		// Every read hands over at most 100 bytes, so the frame matches only if partial reads are
		// joined; each index is 1, which is green.
		decoder.load(new FilterInputStream(new ByteArrayInputStream(new GifWriter(30, 30, R, G).frame(0, 30, pixels).bytes())) {
			@Override
			public int read(byte[] buffer, int offset, int length) throws IOException {
				return super.read(buffer, offset, Math.min(length, 100));
			}
		});
		decoder.frames[0].getPixels(pixels, 0, 30, 0, 0, 30, 30);
		int[] expected = new int[30 * 30];
		Arrays.fill(expected, G);
		assertEquals(Arrays.toString(expected), Arrays.toString(pixels));
	}

	@Test
	public void aLocalColorTableTakesThePlaceOfTheGlobalOne() throws Exception {
		// The local table makes index 1 Y, where the global table would give G.
		load(new GifWriter(1, 1, R, G).frame(0, 0, -1, 0, 0, 1, new int[] { B, Y }, false, 1));
		assertEquals(Y, nextFrame(new int[1])[0]);
	}

	@Test
	public void aTransparentIndexLeavesWhatIsBelow() throws Exception {
		// Index 1 is transparent in frame two, so x 0 keeps frame one's R and x 1 becomes B.
		load(new GifWriter(2, 1, R, G, B).frame(0, 2, 0, 0).frame(0, 0, 1, 0, 0, 2, null, false, 1, 2));
		int[] delay = new int[1];
		nextFrame(delay);
		assertEquals(Arrays.toString(new int[] { R, B }), Arrays.toString(nextFrame(delay)));
	}

	@Test
	public void interlacedRowsAreStoredInFourPasses() throws Exception {
		// Stored as rows 0 (pass 1), 4 (pass 2), 2 (pass 3), then 1 and 3 (pass 4).
		load(new GifWriter(1, 5, R, G, B, Y).frame(0, 0, -1, 0, 0, 1, null, true, 0, 0, 2, 1, 3));
		assertEquals(Arrays.toString(new int[] { R, G, B, Y, R }), Arrays.toString(nextFrame(new int[1])));
	}

	@Test
	public void disposalTwoFillsTheFrameAreaAndThreeRestoresThePreviousFrameAtTheScale() throws Exception {
		// Frame one, G G, has disposal 2; frame two writes B at x 0 only.
		GifWriter gif = new GifWriter(2, 1, R, G, B)
				.frame(0, 2, -1, 0, 0, 2, null, false, 1, 1)
				.frame(0, 0, -1, 0, 0, 1, null, false, 2);
		load(gif);
		int[] delay = new int[1];
		nextFrame(delay);
		// The fill is the global table's background colour, index 0.
		assertEquals(Arrays.toString(new int[] { B, R }), Arrays.toString(nextFrame(delay)));

		// The custom colour is kept across the reload and replaces index 0 as the fill.
		decoder.customColor = Y;
		decoder.useCustomColor = true;
		load(gif);
		nextFrame(delay);
		assertEquals(Arrays.toString(new int[] { B, Y }), Arrays.toString(nextFrame(delay)));

		// Disposal 3 on frame two, G at x 1, brings back R R before frame three writes B at x 0;
		// at scale 2 each pixel becomes a 2 by 2 block, so both rows read B B R R.
		decoder.setScale(2f);
		load(new GifWriter(2, 1, R, G, B).frame(0, 2, 0, 0).frame(0, 3, -1, 1, 0, 1, null, false, 1)
				.frame(0, 0, -1, 0, 0, 1, null, false, 2));
		nextFrame(delay);
		nextFrame(delay);
		assertEquals(Arrays.toString(new int[] { B, B, R, R, B, B, R, R }), Arrays.toString(nextFrame(delay)));
	}

	@Test
	public void countFramesCountsWithoutDecodingAndEstimatesThreeBytesAPixel() throws Exception {
		// The seven pixels' data is one sub-block of 5 bytes, the value of the end code at this code size.
		GifWriter gif = new GifWriter(4, 4, R, G).frame(5, 2, 0, 1).frame(5, 7, new int[7])
				.frame(0, 0, -1, 0, 0, 1, new int[] { B }, false, 0);
		final int[] bytes = new int[1];
		// Counted on a thread of its own, as a count that stops early loses its place for good.
		FutureTask<Integer> counting = new FutureTask<Integer>(
				() -> decoder.countFrames(new ByteArrayInputStream(gif.bytes()), bytes));
		Thread thread = new Thread(counting);
		thread.setDaemon(true);
		thread.start();
		// A count that never ends fails here after ten seconds, and the daemon thread does not
		// keep the JVM alive.
		assertEquals(3, counting.get(10, TimeUnit.SECONDS).intValue());
		// The frames' descriptors cover 2, 7 and 1 pixels, so the estimate is 10 times 3.
		assertEquals((2 + 7 + 1) * 3, bytes[0]);
		assertEquals(null, decoder.frames);

		// A buffered file stream, as the settings give it, skips a block across its buffer's end in two
		// steps; so does loadFile's, for a comment there.
		GifWriter large = new GifWriter(100, 100, R);
		for (int i = 0; i < 4; i++)
			large.frame(0, 100, new int[100 * 100]).comment(i == 0 ? 4000 : 0);
		File file = large.write(File.createTempFile("large", ".gif"));
		assertEquals(4, new GifDecoder().countFrames(new BufferedInputStream(new FileInputStream(file)), bytes));
		assertEquals(4, new GifDecoder().loadFile(file.getPath()));
	}

	@Test
	public void aStreamThatIsNoGifOrIsCutShortRaisesItsError() throws Exception {
		byte[] gif = new GifWriter(2, 2, R, G).frame(0, 2, 0, 1, 1, 0).bytes();
		assertError("Invalid signature", "PNG89a and more".getBytes());
		// These 16 bytes are the 13 of header and screen and only 3 of the 12-byte colour table.
		assertError("ColorTable", Arrays.copyOf(gif, 16));
		// That is 25 bytes to the table's end, 8 of graphic control, then 5 of the 10-byte image
		// descriptor.
		assertError("ImageDescriptor", Arrays.copyOf(gif, 13 + 12 + 8 + 5));

		// The decoder's own thread stops at the error, and at the end of a stream without the trailer.
		assertEquals(-1, decodeOnItsThread("PNG89a and more".getBytes()));
		// Without its last byte, the trailer, the stream still yields one frame before the thread
		// stops.
		assertEquals(1, decodeOnItsThread(Arrays.copyOf(gif, gif.length - 1)));
	}

	private int decodeOnItsThread(byte[] stream) throws InterruptedException {
		GifDecoder threaded = new GifDecoder();
		threaded.load(new ByteArrayInputStream(stream), true);
		for (int i = 0; i < 100 && threaded.isRunning(); i++)
			Thread.sleep(20);
		assertFalse(threaded.isRunning());
		return threaded.frameCount;
	}

	private void assertError(String expected, byte[] stream) {
		try {
			new GifDecoder().load(new ByteArrayInputStream(stream));
			fail("no error for " + expected);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}
}
