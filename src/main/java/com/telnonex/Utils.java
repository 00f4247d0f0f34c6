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
	public static int f16h;
	public static int f17w;
	public static int height;
}
