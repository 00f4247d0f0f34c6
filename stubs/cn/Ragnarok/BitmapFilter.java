// Stand-in for the Android-BitmapFilter library (not served by any registry): the three styles
// that the editor uses, each done by a served com.jhlabs filter.
package cn.Ragnarok;

import android.graphics.Bitmap;

import com.jhlabs.image.BlockFilter;
import com.jhlabs.image.GaussianFilter;
import com.jhlabs.image.MotionBlurFilter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class BitmapFilter {
	/**
	 * A new bitmap in the given style: 15 Gaussian blur takes a sigma, 18 motion blur the x and y
	 * speed, 6 pixelate the block size.
	 */
	public static Bitmap changeStyle(Bitmap bitmap, int styleNo, Object... options) {
		BufferedImageOp op;
		switch (styleNo) {
		case 15:
			// The jhlabs radius is three sigmas.
			op = new GaussianFilter(3 * ((Number) options[0]).floatValue());
			break;
		case 18:
			float x = ((Number) options[0]).floatValue();
			float y = ((Number) options[1]).floatValue();
			op = new MotionBlurFilter((float) Math.hypot(x, y), (float) Math.atan2(y, x), 0, 0);
			break;
		case 6:
			op = new BlockFilter(((Number) options[0]).intValue());
			break;
		// Any other style number throws here, while the library offers many more styles than these
		// three.
		default:
			throw new IllegalArgumentException("Unsupported style " + styleNo);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		op.filter(image, null).getRGB(0, 0, width, height, pixels, 0, width);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
