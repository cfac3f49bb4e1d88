package com.colorchooser.resources;

import com.andsoft.animwallpaperfree.R;

/**
 * The attributes of ColorChooser as aapt lists them; index 0 is the initial colour.
 */
public final class Styleable {
	public static final int[] ColorChooser = R.styleable.ColorChooser;
}
