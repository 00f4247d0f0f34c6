// Stand-in for AndroidJhlabs' GaussianFilter (not served by any registry): the served com.jhlabs
// one, filtering ARGB pixels given as ints.
package com.jabistudio.androidjhlabs.filter;

public class GaussianFilter extends com.jhlabs.image.GaussianFilter {

	public GaussianFilter(float radius) {
		super(radius);
	}

	public int[] filter(int[] pixels, int width, int height) {
		return IntPixels.filter(this, pixels, width, height);
	}
}
