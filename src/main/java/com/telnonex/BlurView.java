/*
 * Passes straight through to StackBlur's native pixel blur, so the bitmap it returns is exactly
 * what the library returns for these arguments.
 */
package com.telnonex;

import android.graphics.Bitmap;

import net.qiujuer.genius.blur.StackBlur;

public class BlurView {

	/**
	 * Blurs through StackBlur at the given radius. The given bitmap is blurred in place only when
	 * it is mutable and canReuseInBitmap is true; otherwise a blurred copy is returned.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		return StackBlur.blurNativelyPixels(sentBitmap, radius, canReuseInBitmap);
	}
}
