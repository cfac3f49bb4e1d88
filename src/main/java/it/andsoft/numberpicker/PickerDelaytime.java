package it.andsoft.numberpicker;

import com.andsoft.animwallpaperfree.R;

import it.andsoft.glivewallpaper.AnimWallpaper;

/**
 * Frames per second from 1 to 30, or -1 for the GIF's own delays; 0 is never offered.
 */
public class PickerDelaytime extends NumberPickerActivity {

	public PickerDelaytime() {
		super("setFBS", gifDelaysOrFps());
	}

	private static int[] gifDelaysOrFps() {
		int[] values = range(0, 30);
		values[0] = -1;
		return values;
	}

	@Override
	int valueInForce() {
		return AnimWallpaper.framesPerSecond;
	}

	@Override
	String label(int value) {
		return value == -1 ? getString(R.string.gifDelays) : super.label(value);
	}
}
