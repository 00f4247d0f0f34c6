// Stand-in for AndroidJhlabs' BoxBlurFilter (not served by any registry): the served com.jhlabs one,
// filtering ARGB pixels given as ints.
package com.jabistudio.androidjhlabs.filter;

public class BoxBlurFilter extends com.jhlabs.image.BoxBlurFilter {

	public int[] filter(int[] pixels, int width, int height) {
		return IntPixels.filter(this, pixels, width, height);
	}
}
