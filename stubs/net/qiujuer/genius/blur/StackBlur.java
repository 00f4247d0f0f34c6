// Stand-in for Genius-Android's StackBlur (not served by any registry): blurs the pixels with the
// served com.jhlabs box blur of the given radius, across and then down.
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

import com.jhlabs.image.BoxBlurFilter;

public class StackBlur {

	/**
	 * Blurs the given bitmap in place when it is mutable and canReuseInBitmap is true, else a copy.
	 */
	public static Bitmap blurNativelyPixels(Bitmap original, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap = canReuseInBitmap && original.isMutable() ? original
				: original.copy(Bitmap.Config.ARGB_8888, true);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		int[] transposed = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Each pass blurs the rows and writes them out as columns.
		BoxBlurFilter.blur(pixels, transposed, width, height, radius);
		// The library runs a stack blur in native code, and these two box-blur passes give a close
		// but not identical result.
		BoxBlurFilter.blur(transposed, pixels, height, width, radius);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
