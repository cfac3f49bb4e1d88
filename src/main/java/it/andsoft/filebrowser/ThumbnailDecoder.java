/*
 * Loads an image file as a bitmap scaled to a given width. The constructor reads the file twice:
 * first for its bounds only, from which calculateScale picks a power-of-two sample size, then
 * again to decode at that size. scaleBitmap then resizes the result to exactly max pixels wide
 * with the height kept in proportion.
 */
package it.andsoft.filebrowser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class ThumbnailDecoder {

	private ScaleInfo calculateScale(int width, int height, final int max){
		ScaleInfo scaleInfo = new ScaleInfo();

		// Integer division: width 1000 and max 100 give 10, while a width below max gives 0 and
		// the loop below never runs.
		scaleInfo.scale = width/max;
		scaleInfo.sampleSize = 1;
	    final int newHeight = (int)(height/scaleInfo.scale);

		// Halves while both halves stay at or above the target; 1000x800 scaled to 100 wide stops
		// at 125x100 with sampleSize 8.
		while (width / 2 >= max && height / 2 >= newHeight) {
			width /= 2;
			height /= 2;
			scaleInfo.sampleSize *= 2;
		}
		
		return scaleInfo;
	}
	
	private ScaleInfo readSampleInfo(InputStream is, final int max) {
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, options);

		int width = options.outWidth;
		int height = options.outHeight;
		ScaleInfo scaleInfo = calculateScale(width, height, max);
		return scaleInfo;
	}

	ThumbnailDecoder(File f, final int max) throws IOException {
		{
			InputStream is = null;
			ScaleInfo scaleInfo = null;
			try {
				is = new FileInputStream(f);
				scaleInfo = readSampleInfo(is, max);
			}
			finally {
				if (is != null)
					is.close();
			}

			// The file is reopened because the bounds pass consumed the first stream.
			try {
				is = new FileInputStream(f);
				decodeSampled(is, scaleInfo);
				scaleBitmap(max);
			}
			finally {
				is.close();
			}
		}
	}

	private void scaleBitmap(final int max) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		final float scale = (float)bitmap.getWidth() / max;
		float yScale = (float)(int)(height / scale) / height;
		
		Matrix matrix = new Matrix();  
		matrix.postScale((float)max / width,yScale);  
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);  
	}
	

	private void decodeSampled(InputStream is, ScaleInfo scaleInfo) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scaleInfo.sampleSize;
		bitmap = BitmapFactory.decodeStream(is, null, options);
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	private Bitmap bitmap;
}
