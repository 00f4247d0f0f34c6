// Stand-in for AndroidJhlabs' MotionBlurOp (not served by any registry): the served com.jhlabs
// one, filtering ARGB pixels given as ints.
package com.jabistudio.androidjhlabs.filter;

public class MotionBlurOp extends com.jhlabs.image.MotionBlurOp {

	public MotionBlurOp(float distance, float angle, float rotation, float zoom) {
		super(distance, angle, rotation, zoom);
	}

	public int[] filter(int[] pixels, int width, int height) {
		return IntPixels.filter(this, pixels, width, height);
	}
}
