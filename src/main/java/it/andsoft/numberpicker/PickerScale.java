package it.andsoft.numberpicker;

import it.andsoft.glivewallpaper.AnimWallpaper;

/**
 * The scale in percent, from 10 to 200; 100 is the GIF's own size.
 */
public class PickerScale extends NumberPickerActivity {

	public PickerScale() {
		super("setScaleFactor", range(10, 200));
	}

	@Override
	int valueInForce() {
		return AnimWallpaper.scale;
	}
}
