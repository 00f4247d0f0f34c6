/*
 * These values live as long as the process and every screen sees them, so each one stays until
 * some screen overwrites or clears it.
 */
package com.telnonex;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Static fields through which the screens hand the image on to each other.
 */
public class Utils {
	public static Bitmap bits;
	public static Bitmap tempbitmap;
	public static Uri selectedImageUri;
	public static String camera;
	public static int cropViewHeight;
	public static int cropViewWidth;
	public static int height;
}
