// Stand-in for AndroidJhlabs' SmartBlurFilter (not served by any registry): the served com.jhlabs one,
// filtering ARGB pixels given as ints.
package com.jabistudio.androidjhlabs.filter;

public class SmartBlurFilter extends com.jhlabs.image.SmartBlurFilter {

	public int[] filter(int[] pixels, int width, int height) {
		return IntPixels.filter(this, pixels, width, height);
	}
}
