/*
 * Decodes a GIF into one Android bitmap per image and replays them as an animation on one shared
 * canvas. readFrames walks the block stream by peeking one byte at a time with mark/reset, so the
 * input must support marks. Each frame's delay, position and disposal method are stored in
 * parallel arrays that use the same index as frames. Decoding runs inline through loadFile or
 * load, or on a background thread through startDecoding and run. For playback, fillCanvas or reset
 * must create the target bitmap first. Then each decodeFrame call disposes of the previous frame,
 * draws the next one and can add a watermark.
 */
package it.andsoft.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class GifDecoder implements Runnable {

    /**
     * If is set to true (default) the watermark is drawen on the canvas.
     */
	public boolean showWatermark = true;

	/**
	 * Factor applied by the one- and two-argument scale methods to frame sizes and offsets when
	 * drawing.
	 */
	private float scale = 1.0f;
	/**
	 * Holds the factor that was in effect before the last setScale call.
	 */
	public float previousScale = 1.0f;
	/**
	 * The logical screen sizes.
	 */
	public int
		/** The width, -1 until the header has been read **/frameWidth = -1,
		/** The height **/frameHeight = 1,
		/** The fill color used when useCustomColor is set. */customColor = 0xFF000000,
		/** The background color taken from the global color table. **/
		backgroundColor;
	public boolean
		useCustomColor = false;
	/** The frames. **/
	public Bitmap
	/** The frames **/frames[];

	public int[][] frameColorTables = new int[130][];

	/** 
	 * The disposal methods of the single frames.
	 */
	public int[] disposalMethods = new int[130];
	
	/** 
	 * The left side coordinates of the single frames within the logical screen.
	 */
	public int[] frameLefts = new int[130];
	
	/** 
	 * The top side coordinates of the single frames within the logical screen.
	 */
	public int[] frameTops = new int[130];

	/**
	 * The delay times of the single frames.
	 */
	public int frameDelays[] = new int[130];
	/**
	 * Decides whether getFillColor can use the global table's background color.
	 */
	public boolean hasGlobalColorTable = false;

	
	/**
	 * Index of the next frame that decodeFrame draws.
	 */
	public int frameIndex;

	/** The number of frames decoded so far, -1 until a decode starts. */
	public volatile int frameCount = -1;

	private String sourcePath;

	private InputStream streamSource;

	private Thread decoderThread;

	/**
	 * Set while a decoder thread runs, so repeated startDecoding calls are ignored.
	 */
	private boolean started;

	/**
	 * Target of the shared canvas. It is created by fillCanvas and returned by every decodeFrame
	 * call.
	 */
	private Bitmap frameBitmap;

	/**
	 * Asks disposal to repaint the whole background, either when playback wraps to frame 0 or when
	 * disposal method 3 finds no earlier frame to restore.
	 */
	private boolean restoreRequested;

	private Canvas canvas = new Canvas();

	/**
	 * Undoes the frame drawn last before the next one is painted. Method 2 paints that frame's
	 * scaled rectangle with the fill color. Method 3 redraws the nearest earlier frame whose
	 * method is not 3.
	 */
	private void disposeFrame(int index) {
		switch (disposalMethods[index]) {
		case 0:
			 if (restoreRequested) {
				 drawBackground(canvas, null, null);
			 }
			break;
		case 1:
			 if (restoreRequested) {
				 drawBackground(canvas, null, null);
			 } 
			break;
		case 2:
			Paint paint = new Paint();
		    paint.setStyle(Paint.Style.FILL);
		    paint.setColor(getFillColor(index));
		    Rect rect = new Rect(scale(frameLefts[index], scale), scale(frameTops[index], scale), 
		    	scale(frameLefts[index], scale) + scale(frames[index].getWidth(), scale), 
		    	scale(frameTops[index], scale) + scale(frames[index].getHeight(), scale));
		    canvas.drawRect(rect, paint);
			break;
		case 3:
			// Walks back through consecutive method-3 frames. Example: with methods [1,3,3], index
			// 2 resolves to frame 0, which is redrawn.
			int last = checkRestore(index);
			 if (restoreRequested) {
				 drawBackground(canvas, null, null);
			 } else {
				 if (frames[last] != null)
				 canvas.drawBitmap(Bitmap.createScaledBitmap(frames[last], scale(frames[last].getWidth()), scale(frames[last].getHeight()), false), scale(frameLefts[last]), scale(frameTops[last]), new Paint());
			 }
			break;
		}
	}
	/**
	 * Returns customColor unless it is not forced and a global table supplied backgroundColor.
	 */
	private int getFillColor(int index) {
		int color = customColor;
		if (!useCustomColor && hasGlobalColorTable)
			color = backgroundColor;
		return color;
	}

	private int checkRestore(int checkIndex) {
		switch (disposalMethods[checkIndex]) {
		case 3:
			if (checkIndex == 0) { // Il frame precedente non è presente !
				restoreRequested = true;
			}
			else {
				checkIndex = checkRestore(checkIndex - 1);
			}		
			break;
		}
		return checkIndex;
	}
	/**
	 * Grows every per-frame array to hold at least count entries, doubling when it grows. Example:
	 * length 130 and count 131 give length 260.
	 */
	private void ensureFrameCapacity(int count) {
		if (count > frames.length)
			frames = Arrays.copyOf(frames, Math.max(count, frames.length * 2));
		if (count > frameColorTables.length)
			frameColorTables = Arrays.copyOf(frameColorTables, Math.max(count, frameColorTables.length * 2));
		disposalMethods = grownArray(disposalMethods, count);
		frameLefts = grownArray(frameLefts, count);
		frameTops = grownArray(frameTops, count);
		frameDelays = grownArray(frameDelays, count);
	}
	/**
	 * Returns the same array when it already fits.
	 */
	private static int[] grownArray(int[] array, int count) {
		if (count <= array.length)
			return array;
		return Arrays.copyOf(array, Math.max(count, array.length * 2));
	}
	public int scale(int value) {
		return scale(value, scale, false);
	}
	public int scale(int value, float scale) {
		return scale(value, scale, false);
	}
	/**
	 * Rounds value times scale, or value divided by scale when revert is set. Example: with scale
	 * 1.5, 10 becomes 15, and 15 reverted becomes 10.
	 */
	public int scale(int value, float scale, boolean revert) {
		if (revert)
			return Math.round(value / scale);
		else
			return Math.round(value * scale);
	}
	/**
	 * Reads the header, the screen descriptor and the optional global table, then one image per
	 * loop pass until the 0x3B trailer or the end of the stream. It returns the number of frames
	 * decoded.
	 */
	public final int readFrames(InputStream gifIs, boolean singleImage) throws IOException  {
		frames = new Bitmap[130];
		GifVersion.readHeader(gifIs);
		LogicalScreenDescriptor lsd = LogicalScreenDescriptor.read(gifIs);
		frameWidth = lsd.getWidth();
		frameHeight = lsd.getHeight();

		hasGlobalColorTable = lsd.hasGlobalColorTable();
		
		ColorTable gctab = null;
		if (hasGlobalColorTable) {
			// The table size field is an exponent: a field of 7 gives 1 << 7 = 128 colors.
			gctab = ColorTable.readColorTable(gifIs, 1 << lsd.getGlobalColorTableSize());
			int i = lsd.getBackgroundColorIndex();
			// A background index outside the table leaves backgroundColor unchanged.
			if (gctab.colors.length > i)	
				backgroundColor = gctab.colors[i].getColor();
		}
		// Peeks one byte; the reset below rewinds it so the block readers see the introducer.
		gifIs.mark(1);
		frameCount = 0;
		int gbyte = gifIs.read();
		while (gbyte != 0x3B && gbyte != -1) {
			// A stray zero byte is consumed and skipped.
			if (gbyte != 0) {
				gifIs.reset();
				ensureFrameCapacity(frameCount + 1);
				GraphicControlExtension gce = GraphicControlExtension.readGraphicControl(gifIs);

				boolean hasLocalColorTable;
				boolean hasTransparentColorIndex ;

				// Frames without a graphic control block default to disposal method 0.
				disposalMethods[frameCount] = 0;
				if (gce != null) {
					hasTransparentColorIndex = gce.hasTransparency();
					disposalMethods[frameCount] = gce.getDisposalMethod();
				}
				else
					hasTransparentColorIndex = false;
				
				// The readers run in this order. Each one consumes only its own block or rewinds.
				// A true result from the plain-text skipper forces this frame's delay to 0.
				Boolean skip = PlainTextSkipper.skipPlainTextExtension(gifIs);
				GifApplicationExtension.isApplicationExtension(gifIs);
				GifCommentExtension.isCommentExtension(gifIs);
				
				ImageDescriptor id = ImageDescriptor.read(gifIs);
	
				if (id != null) {
					if (!skip && gce != null) {
						if (gce.getDelayTime() == 0)
							frameDelays[frameCount] = 0;
						else 
							frameDelays[frameCount] = gce.getDelayTime();
					} else
						frameDelays[frameCount] = 0;
					
					frameLefts[frameCount] = id.getLeft();
					frameTops[frameCount] = id.getTop();
	
					ColorTable ctab ;
					hasLocalColorTable = id.hasLocalColorTable();
	
					if (hasLocalColorTable)	
						ctab = ColorTable.readColorTable(gifIs, 1 << id.getLocalColorTableSize());
					else
						ctab = gctab;
					// With no color table colorCount is 0, so no index passes the check below.
					int colorCount = ctab != null ? ctab.colors.length : 0;
					// The product is computed in long, so sizes beyond int range are rejected
					// instead of wrapping. Example: 70000 × 70000 exceeds Integer.MAX_VALUE.
					long pixelCount = (long) id.getWidth() * id.getHeight();
					if (pixelCount < 0 || pixelCount > Integer.MAX_VALUE)
						throw new IOException("GIF[ImageDescriptor] Invalid image size");
					// Holds one palette index per pixel, filled by the LZW decoder.
					byte[] dataBlock = new byte[id.getWidth() * id.getHeight()];
					int[] pixelBlock = new int[id.getWidth() * id.getHeight()];
					ImageData.decodeImageData(gifIs, dataBlock, ctab, pixelBlock);
					// Entries stay 0, which is fully transparent, for transparent or out-of-table
					// indices.
					int[] locPixels =  new int[id.getWidth() * id.getHeight()];
					int indexPx = 0;
					
					int h = id.getHeight();
					int w = id.getWidth();
					
					
					int row = 0;
					int col = 0;
					indexPx = 0;
					
					boolean interlaced = id.isInterlaced();
					if (!interlaced) {
						for (row = 0; row < h; row++)
						{
							for (col = 0; col < w; col++)
							{
								int color =  dataBlock[indexPx++] & 0xFF;
								if (color < colorCount && (!hasTransparentColorIndex || hasTransparentColorIndex && !(gce.getTransparentIndex() == color)))
									locPixels[row * w + col] = ctab.colors[color].getColor();
							}
						}
					} else {
						// Interlaced rows are stored in four passes.
						row = 0;
						int rowDiv = 1;
						int rowInit = 0;
						int pass = 1;
						int dataIndex = 0;
						// interlaced is true in this branch, so the loop runs exactly passes 1 to
						// 4.
						while(!interlaced || interlaced && pass <= 4) {
							if (interlaced) {
								// Example for 10 rows: pass 1 writes rows 0 and 8, pass 2 writes
								// row 4, pass 3 writes rows 2 and 6, and pass 4 writes rows 1, 3,
								// 5, 7 and 9. dataIndex reads the indices in that order.
								switch (pass) {
								case 1:
									rowDiv = 8;
									rowInit = 0;
									break;
								case 2:
									rowDiv = 8;
									rowInit = 4;
									break;
								case 3:
									rowDiv = 4;
									rowInit = 2;
									break;
								case 4:
									rowDiv = 2;
									rowInit = 1;
									break;
								}
							}
							for (row = rowInit; row < h; row+=rowDiv) {
								for (col = 0; col < w; col++)
								{
									int color =  dataBlock[dataIndex++] & 0xFF;
									if (color < colorCount && (!hasTransparentColorIndex || hasTransparentColorIndex && !(gce.getTransparentIndex() == color)))
										locPixels[row * w + col] = ctab.colors[color].getColor();
								}
								
							}
							pass++;
						}
					}
					
					// The bitmap has the frame's own size, not the logical screen size. Its offset
					// is kept in frameLefts and frameTops.
					frames[frameCount] = Bitmap.createBitmap(locPixels, id.getWidth(), id.getHeight(), Bitmap.Config.ARGB_4444);

					// Left pointing at the last decoded frame; fillCanvas clears it before
					// playback.
					lastIndex = frameCount;
					frameCount += 1;
					// In single-image mode, decoding stops after the first frame.
					if (singleImage) {
						if (frameCount >= 1)
						return frameCount;
					}
				}
			}
				gifIs.mark(1);
				gbyte = gifIs.read();
		}
		return frameCount;
	}
	
	/**
	 * Mirrors readFrames but skips colors and image data. It adds width × height × 3 to imgLen[0]
	 * for each image, so 10 × 20 adds 600 to the caller's running total.
	 */
	public final int countFrames(InputStream gifIs, int[] imgLen) throws IOException  {
		int frameCount = 0;
		GifVersion.skipHeader(gifIs);
		LogicalScreenDescriptor lsd = LogicalScreenDescriptor.read(gifIs);
		frameWidth = lsd.getWidth();
		frameHeight = lsd.getHeight();
		if (lsd.hasGlobalColorTable()) {
			ColorTable.skipColorTable(gifIs, 1 << lsd.getGlobalColorTableSize());
		}
		gifIs.mark(1);
		int gbyte = gifIs.read();
		while (gbyte != 0x3B && gbyte != -1) {
			if (gbyte != 0) {
				gifIs.reset();
				GraphicControlExtension.readGraphicControl(gifIs);
				PlainTextSkipper.skipPlainTextExtension(gifIs);
				GifApplicationExtension.isApplicationExtension(gifIs);
				GifCommentExtension.isCommentExtension(gifIs);
				
				ImageDescriptor id = ImageDescriptor.read(gifIs);
				if (id != null) {
					imgLen[0] += (id.getHeight() * id.getWidth() * 3);
					frameCount++;
					if (id.hasLocalColorTable())
						ColorTable.skipColorTable(gifIs, 1 << id.getLocalColorTableSize());
					ImageData.skipImageData(gifIs);
				}
			}
			gifIs.mark(1);
			gbyte = gifIs.read();
		}
		return frameCount;
	}
	
	public final int loadFile(String filePath) throws IOException {
		return loadFile(filePath, false);
	}
		
	/**
	 * The BufferedInputStream gives the mark/reset support the block peeks need. The stream is
	 * closed even when decoding fails.
	 */
	public final int loadFile(String filePath, boolean singleImage) throws IOException {
		InputStream is = new FileInputStream(filePath);
		InputStream gifIs = new BufferedInputStream(is);
		try {
			return readFrames(gifIs, singleImage);
		} finally {
			gifIs.close();
		}
	}

	/** Decodes the whole stream at once, as loadFile does for a path. */
	public final int load(InputStream gifIs) throws IOException {
		// Closes the caller's stream whether decoding succeeds or throws.
		try {
			return readFrames(gifIs, false);
		} finally {
			gifIs.close();
		}
	}

	/**
	 * Decodes the stream on the decoder's own thread, which closes it when read. With reloadAll
	 * the loaded header is forgotten first, so run() decodes the new stream.
	 */
	public void load(InputStream stream, boolean reloadAll) {
		if (reloadAll)
			frameWidth = -1;
		startDecoding(stream);
	}
	
	/**
	 * Index of the frame drawn last, or -1 when nothing needs disposal.
	 */
	int lastIndex = -1;
    /**
     * Draws the next frame onto frameBitmap and writes its delay to duration[0]. The returned
     * bitmap is the same object every time, and it is null until fillCanvas has run.
     */
    public Bitmap decodeFrame(int[] duration) {
    	if (frames != null) {
    		try {
	    		// Past the end or at an empty slot, playback wraps to frame 0 and the background
	    		// is repainted.
	    		if (frameIndex >= frames.length || frames[frameIndex] == null) {
	        		frameIndex = 0;
	        		restoreRequested = true;
	        	}

	   			if (lastIndex != -1)
	   				disposeFrame(lastIndex);

	   			// The flag is cleared only after disposal has acted on it.
	   			if (restoreRequested) {
	   				restoreRequested = false;
	   			}
	   			// At any other scale, a scaled copy of the frame is created on every call.
	   			if (scale == 1.0f) {
		   			canvas.drawBitmap(frames[frameIndex], frameLefts[frameIndex], frameTops[frameIndex], new Paint());
	   			} else {
		   			canvas.drawBitmap(Bitmap.createScaledBitmap (frames[frameIndex], scale( frames[frameIndex].getWidth()), scale( frames[frameIndex].getHeight()), false),  scale( frameLefts[frameIndex]), scale( frameTops[frameIndex]), new Paint());
	   			}
	   			if (showWatermark) {
					int cWidth = canvas.getWidth();
					int cHeight = canvas.getHeight();
					
					String watermark = "Sample Co";
					int textSize;
					// Example: a height of 80 gives size 10, or 15 at scale 1.5. The text baseline
					// sits at the bottom edge of the canvas.
					if (scale == 1.0f)
						textSize = frameHeight / 8;
					else
						textSize = scale(frameHeight / 8);
					Paint paint = new Paint();
					paint.setColor(Color.argb(175, 240, 230, 140));
					paint.setTextSize(textSize);
					Rect bounds = new Rect();
					paint.getTextBounds(watermark, 0, watermark.length(), bounds); 
					paint.setStyle(Paint.Style.FILL);
					paint.setStyle(Paint.Style.STROKE);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawText(watermark, 0, cHeight, paint);				
	   			}
	   			lastIndex = frameIndex;
	   			duration[0] = frameDelays[frameIndex];
				frameIndex++;
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	} else {
    		Log.e("FRAME NULLI", "FRAME NULLI");
    	}
    	return frameBitmap;
    }
    public void reset(){
		fillCanvas(false, -1);
    }
	
	/**
	 * The canvas bitmap keeps its old size until fillCanvas or reset creates a new one.
	 */
	public void setScale(float pScale) {
		previousScale = scale;
		scale = pScale;
	}
	public void drawBackground(Canvas canvas, Integer pWidth, Integer pHeight) {
		drawBackground(canvas, pWidth, pHeight, false, -1);
	}
	public void drawBackground(Canvas canvas, Integer pWidth, Integer pHeight, boolean overrideColor, int colorOrRes) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		if (overrideColor)
			paint.setColor(colorOrRes);
		else
			paint.setColor(getFillColor(0));
		// Null sizes fall back to the scaled logical screen size.
		canvas.drawRect(new Rect(0, 0, pWidth == null ? scale(frameWidth) : pWidth, pHeight == null ? scale(frameHeight) : pHeight), paint);
	}
	
	/**
	 * Ignored while a decode is running. Once run finishes, it clears started so this can start
	 * again.
	 */
	public void startDecoding(InputStream stream) {
	    if (!started) {
	    	sourcePath = "";
	    	streamSource = stream;
	        started = true;
	        decoderThread = new Thread(this);
	        decoderThread.start();
	    }
	}

    /**
     * Does nothing until a header has been read and frames allocated. It creates a bitmap at the
     * current scale and rewinds playback, so the next frame is drawn without disposal.
     */
    public void fillCanvas(boolean overrideColor, int colorOrRes) {
    	if (frameWidth != -1) {
    		if (frames != null) {
		    	frameIndex = 0;
				frameBitmap = Bitmap.createBitmap(scale(frameWidth), scale(frameHeight), Bitmap.Config.ARGB_4444);
				canvas.setBitmap(frameBitmap);
		    	drawBackground(canvas, null, null, overrideColor, colorOrRes);
				lastIndex = -1;
    		}
    	}
    }
	
    public void startDecoding(String filePath) {
	    if (!started) {
	    	sourcePath = filePath;
	        started = true;
	        decoderThread = new Thread(this);
	        decoderThread.start();
	    }
	}
    
	public boolean isRunning() {
		return started;
	}
	@Override
	public void run() {
		// readFrames sets frameWidth right after the header, so normally one pass runs. Any
		// exception also ends the loop.
		while  (frameWidth == -1) {
			try {
				if (this.sourcePath == "") {
					try {
						readFrames(streamSource, false);
					} finally {
						streamSource.close();
						streamSource = null;
					}
				} else
					loadFile(sourcePath);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		// Cleared last, so isRunning stays true for the whole decode.
		started = false;			
	    sourcePath = null;
        decoderThread = null;

	}
}
