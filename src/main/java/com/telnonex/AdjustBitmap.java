/*
 * Turns photo bytes into bitmaps small enough to show and upright by their EXIF orientation tag.
 * Each decode first reads only the bounds, then picks a power-of-two sample size from them with
 * sampleSize, then decodes for real. rotate applies any EXIF turn and, for picked images, a final
 * scale in one matrix. For a file, a caller must chain decodeFile and adjustImageOrientation to
 * get the same result that getCorrectlyOrientedImage gives for a Uri.
 */
package com.telnonex;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes picked and captured photos at a size the screen can show, turned upright by their EXIF
 * orientation.
 */
public class AdjustBitmap {

	/**
	 * The picked image, upright and with its longer side no larger than maxSize.
	 */
	public static Bitmap getCorrectlyOrientedImage(Context context, Uri photoUri, int maxSize) throws IOException {
		ContentResolver resolver = context.getContentResolver();
		int orientation;
		// Each read opens a new stream from the Uri, because ExifInterface and every decode use up
		// the stream they are given.
		try (InputStream in = resolver.openInputStream(photoUri)) {
			orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = resolver.openInputStream(photoUri)) {
			BitmapFactory.decodeStream(in, null, options);
		}
		// Sampling halves only while both halves stay at least maxSize, so the decoded image can
		// still be up to twice maxSize; for example, 400 by 200 with maxSize 150 keeps sample 1.
		options.inSampleSize = sampleSize(options, maxSize, maxSize);
		options.inJustDecodeBounds = false;
		Bitmap bitmap;
		try (InputStream in = resolver.openInputStream(photoUri)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		if (bitmap == null) {
			throw new IOException("Cannot decode " + photoUri);
		}
		// Brings the longer side to exactly maxSize and never enlarges: 400 by 200 with maxSize
		// 150 gives 0.375, so the result is 150 by 75.
		float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		return rotate(bitmap, orientation, scale);
	}

	/**
	 * Decodes the file sampled down by a power of two, no smaller than height by width.
	 */
	public static Bitmap decodeFile(File file, int height, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inSampleSize = sampleSize(options, height, width);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	/**
	 * Rotates the bitmap by the orientation that the file's EXIF data gives.
	 */
	public static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
		try {
			int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			return rotate(bitmap, orientation, 1f);
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	private static int sampleSize(BitmapFactory.Options options, int height, int width) {
		int sample = 1;
		// Doubles while both sides would still reach the target: 400 wide and 200 high against 100
		// by 100 gives 2, because 200 / 4 = 50 falls below 100.
		while (options.outHeight / (sample * 2) >= height && options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		return sample;
	}

	private static Bitmap rotate(Bitmap bitmap, int orientation, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			matrix.postRotate(90);
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			matrix.postRotate(180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			matrix.postRotate(270);
			break;
		}
		// Scale 1 with an orientation that none of the cases handle leaves the identity, so the
		// caller gets its own bitmap back rather than a copy.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
