// Part of the stand-in for AndroidJhlabs (not served by any registry): runs one of the served
// com.jhlabs filters over ARGB pixels given as ints.
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

final class IntPixels {

	static int[] filter(BufferedImageOp op, int[] pixels, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		return op.filter(image, null).getRGB(0, 0, width, height, null, 0, width);
	}
}
