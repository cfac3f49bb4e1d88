package it.andsoft.numberpicker;

import it.andsoft.glivewallpaper.AnimWallpaper;

/**
 * The top margin of the date and time, from 0 to 50 in tens of pixels.
 */
public class PickerTopMarginDateTime extends NumberPickerActivity {

	public PickerTopMarginDateTime() {
		super("setTopMarginDateTime", range(0, 50));
	}

	@Override
	int valueInForce() {
		return AnimWallpaper.topMargin;
	}
}
