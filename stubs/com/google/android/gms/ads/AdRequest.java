/*
 * Stand-in for the ad service's request: the real ad library is not available here. It carries
 * nothing; AdView's stand-in ignores it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
