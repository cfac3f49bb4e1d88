package it.andsoft.filebrowser;

// Informazioni sul ridimensionamento dei thumbnails
class ScaleInfo {
	/**
	 * scale is the source width divided by the target width. sampleSize is a power of two for
	 * inSampleSize.
	 */
	float scale;
	int sampleSize;
}
