/*
 * Drives each screen through Robolectric the way the app reaches it, and checks what the user
 * would get: the activity started next, the extras handed on, the pixels shown and the files
 * written. The images are JPEGs split into red and blue halves, so orientation, blur and filters
 * can be checked from a few pixel colours. State passes through Utils statics and external
 * storage, so each test sets Utils.bits or selectedImageUri before it builds the screen that reads
 * them. RulesTest reuses the static helpers.
 */
package com.telnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.winsontan520.WScratchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** One test a job of the app, each started as its caller starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	@Before
	public void runTasksInPlace() {
		// An AsyncTask's background work runs as soon as it is executed; its results still come
		// through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A JPEG, red on its left half and blue on its right, with the given EXIF orientation. */
	static File jpeg(File file, int width, int height, int orientation) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The image is written before the EXIF tag because compress writes no orientation;
			// saveAttributes then rewrites the file with the tag.
			halves(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(file.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return file;
	}

	static Bitmap halves(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Blue starts at width / 2, so a 40-wide image has red at x 0 to 19 and blue at x 20 to
		// 39.
		for (int x = width / 2; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, Color.BLUE);
			}
		}
		return bitmap;
	}

	static boolean reddish(int pixel) {
		// Uses thresholds rather than exact colours, because JPEG and filtered scaling shift pure
		// red slightly.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}

	/** Some pixel of the middle row mixes the red and the blue halves. */
	static boolean blended(Bitmap bitmap) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
			// Unblurred halves have no pixel with both channels above 40; blur mixes the two near
			// the seam.
			if (Color.red(pixel) > 40 && Color.blue(pixel) > 40) {
				return true;
			}
		}
		return false;
	}

	/** The device's media scanner, which Android asks to scan a file:// capture target. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Answers every call with a file Uri made from arg; the other operations return null or 0
		 * and store nothing.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void idle() {
		// Runs everything queued so far on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap shown(Activity activity, int id) {
		// Throws ClassCastException if the view holds any drawable other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	static File saveFolder() {
		// The gallery reads this folder name from R.string.save_folder, so the gallery tests need
		// both to name the same folder.
		return new File(Environment.getExternalStorageDirectory(), "ColorSpash");
	}

	/** The class name of the screen that the activity started next. */
	static String next(Activity activity) {
		// Takes the intent off the queue of started activities, so a second call sees the activity
		// started after it.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static File saved(String name) throws Exception {
		saveFolder().mkdirs();
		// A 40 by 20 JPEG with orientation 1, which is ExifInterface's normal, made after the
		// folder exists.
		return jpeg(new File(saveFolder(), name), 40, 20, 1);
	}

	static My_ImageView viewer(File image) {
		// The same imageID extra that the gallery puts on a tap.
		Intent open = new Intent().putExtra("imageID", image.getAbsolutePath());
		return Robolectric.buildActivity(My_ImageView.class, open).setup().get();
	}

	static Splash_Main_Edit editor() {
		// Set before setup because the editor reads its picture from Utils.bits; 1400 by 1050 is
		// over the 700 cap that RulesTest checks.
		Utils.bits = halves(1400, 1050);
		Splash_Main_Edit editor = Robolectric.buildActivity(Splash_Main_Edit.class).setup().get();
		// Runs the results posted during setup, so the background is in place before the test
		// looks at it.
		idle();
		return editor;
	}

	static void stroke(View view, float x0, float x1, float y) {
		long t = SystemClock.uptimeMillis();
		// One press, one move and one release along row y, 10 ms apart, in the view's own
		// coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
	}

	@Test
	public void splashOpensTheMainScreenAfterItsWait() throws Exception {
		Play_screnn splash = Robolectric.buildActivity(Play_screnn.class).setup().get();
		Intent next = null;
		// Sleeps in 100 ms steps and runs the looper each time, until an activity starts or 10 s
		// pass; on timeout next stays null and the next line fails.
		for (int waited = 0; next == null && waited < 10000; waited += 100) {
			Thread.sleep(100);
			idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainScreenOpensTheCropScreenOnAPickedOrTakenPhotoAndOpensTheGallery() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A file Uri with normal orientation, used as the gallery's result data.
		Uri picked = Uri.fromFile(jpeg(new File(main.getCacheDir(), "picked.jpg"), 40, 20, 1));
		// receiveResult sends the pick back to onActivityResult with RESULT_OK.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(main).getNextStartedActivity();
		assertEquals(Get_Original_size_Crop.class.getName(), crop.getComponent().getClassName());
		assertTrue(crop.getBooleanExtra("isFromMain", false));
		assertEquals(picked, Utils.selectedImageUri);

		// Must be registered before the camera click starts the capture.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		main.findViewById(R.id.btn_camera).performClick();
		Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Puts a 400 by 200 JPEG tagged ROTATE_90 at the path that the capture Uri names.
		jpeg(new File(output.getPath()), 400, 200, ExifInterface.ORIENTATION_ROTATE_90);
		// Null data is enough, because the camera branch reads only mFileTemp.
		shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
		crop = shadowOf(main).getNextStartedActivity();
		assertNull(Utils.selectedImageUri);
		// The crop screen reads the capture from the same temp.jpg and shows it upright.
		Get_Original_size_Crop cropScreen = Robolectric.buildActivity(Get_Original_size_Crop.class, crop).setup().get();
		// The quarter turn makes the 400 by 200 capture 200 wide, with the red half on top around
		// (100, 50).
		assertEquals(200, cropScreen.bmp.getWidth());
		assertTrue(reddish(cropScreen.bmp.getPixel(100, 50)));

		main.findViewById(R.id.btn_my_images).performClick();
		assertEquals(My_image_sho.class.getName(), next(main));
	}

	@Test
	public void cropScreenShowsThePhotoUprightAndHandsItToTheEditor() throws Exception {
		Utils.selectedImageUri = Uri.fromFile(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(),
				"turned.jpg"), 400, 200, ExifInterface.ORIENTATION_ROTATE_90));
		Intent fromMain = new Intent().putExtra("isFromMain", true);
		Get_Original_size_Crop crop = Robolectric.buildActivity(Get_Original_size_Crop.class, fromMain).setup().get();
		idle();
		// Turned a quarter clockwise, the red left half is now on top.
		assertEquals(200, crop.bmp.getWidth());
		assertEquals(400, crop.bmp.getHeight());
		// At x 100, row 50 lies in the top half and row 350 in the bottom half.
		assertTrue(reddish(crop.bmp.getPixel(100, 50)));
		assertFalse(reddish(crop.bmp.getPixel(100, 350)));

		crop.findViewById(R.id.btnDone).performClick();
		idle();
		assertEquals(Splash_Main_Edit.class.getName(), next(crop));
		// The crop window starts inside the image's edges.
		assertTrue(Utils.bits.getWidth() > 0 && Utils.bits.getWidth() < 200);
		assertTrue(Utils.bits.getHeight() > 0 && Utils.bits.getHeight() < 400);

		crop = Robolectric.buildActivity(Get_Original_size_Crop.class, fromMain).setup().get();
		crop.findViewById(R.id.skip).performClick();
		// Skip hands on the shown bitmap itself, not a crop of it.
		assertSame(crop.bmp, Utils.bits);
		assertEquals(Splash_Main_Edit.class.getName(), next(crop));

		crop = Robolectric.buildActivity(Get_Original_size_Crop.class, fromMain).setup().get();
		// When the screen was opened from the main screen, back goes to MainActivity, while
		// btnback only finishes.
		crop.onBackPressed();
		assertEquals(MainActivity.class.getName(), next(crop));
		crop = Robolectric.buildActivity(Get_Original_size_Crop.class, fromMain).setup().get();
		crop.findViewById(R.id.btnback).performClick();
		assertTrue(crop.isFinishing());
	}

	@Test
	public void editorRevealsTheBlurUnderStrokesAndAppliesStylesGrayUndoRedoAndReset() {
		Splash_Main_Edit editor = editor();
		WScratchView scratch = editor.findViewById(R.id.scratch_view);
		// The blurred background: the red and blue halves run into each other at the middle.
		Bitmap background = shown(editor, R.id.imglow);
		assertTrue(blended(background));

		// Each style of the strip gives another background than Average, which applies no filter.
		editor.findViewById(R.id.blur).performClick();
		idle();
		LinearLayout strip = editor.findViewById(R.id.filterlayout);
		// Thirteen styles, each a LinearLayout whose first child is the clickable thumbnail with a
		// set width.
		assertEquals(13, strip.getChildCount());
		assertTrue(((LinearLayout) strip.getChildAt(0)).getChildAt(0).getLayoutParams().width > 0);
		int[] average = null;
		// Style 0 is Average, and the pixels of every other style must differ from its pixels.
		for (int style = 0; style < 13; style++) {
			((LinearLayout) strip.getChildAt(style)).getChildAt(0).performClick();
			idle();
			Bitmap styled = shown(editor, R.id.imglow);
			int[] pixels = new int[styled.getWidth() * styled.getHeight()];
			styled.getPixels(pixels, 0, styled.getWidth(), 0, 0, styled.getWidth(), styled.getHeight());
			if (style == 0) {
				average = pixels;
			} else {
				assertFalse("style " + style, Arrays.equals(average, pixels));
			}
		}

		// The stroke runs from x 10 to a third of the width along the middle row, so the probe at
		// a quarter of the width lies on it; alpha 0 there means the cover layer is cleared.
		int y = scratch.getHeight() / 2;
		stroke(scratch, 10, scratch.getWidth() / 3, y);
		assertEquals(0, Color.alpha(scratch.getBitmap().getPixel(scratch.getWidth() / 4, y)));
		editor.findViewById(R.id.undo).performClick();
		// Undo brings back the opaque cover, and redo clears it again.
		assertEquals(255, Color.alpha(scratch.getBitmap().getPixel(scratch.getWidth() / 4, y)));
		editor.findViewById(R.id.redo).performClick();
		assertEquals(0, Color.alpha(scratch.getBitmap().getPixel(scratch.getWidth() / 4, y)));

		editor.findViewById(R.id.gray).performClick();
		int grey = shown(editor, R.id.imglow).getPixel(10, 10);
		assertEquals(Color.red(grey), Color.blue(grey));
		// 76 is the grey that doGreyscale gives for pure red, as RulesTest checks, so the pixel at
		// (10, 10) comes from the red half.
		assertEquals(76, Color.red(grey));
		editor.findViewById(R.id.original).performClick();
		// Original shows the editor's own mybits, the same instance.
		assertSame(editor.mybits, shown(editor, R.id.imglow));

		editor.findViewById(R.id.reset_button).performClick();
		// Reset empties the path list, brings back the cover and restores the blurred background.
		assertTrue(scratch.mPathList.isEmpty());
		assertEquals(255, Color.alpha(scratch.getBitmap().getPixel(scratch.getWidth() / 4, y)));
		assertTrue(blended(shown(editor, R.id.imglow)));

		// Gray after blur and original reveals the whole picture, not a shrunk copy of it.
		editor.findViewById(R.id.blur).performClick();
		idle();
		editor.findViewById(R.id.original).performClick();
		stroke(scratch, 1, scratch.getWidth() - 1, y);
		editor.findViewById(R.id.gray).performClick();
		// Two thirds of the width lies in the blue half of the full picture.
		assertFalse(reddish(scratch.getBitmap().getPixel(scratch.getWidth() * 2 / 3, y)));

		// A square picture's frame fits the display's width.
		Utils.bits = halves(1000, 1000);
		editor = Robolectric.buildActivity(Splash_Main_Edit.class).setup().get();
		idle();
		int width = editor.findViewById(R.id.frame).getLayoutParams().width;
		assertTrue(width <= editor.getResources().getDisplayMetrics().widthPixels);
	}

	@Test
	public void saveWritesAPngIntoTheSaveFolderAndOpensTheViewer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Where the folder can't be made, save says so and opens no viewer.
		saveFolder().createNewFile();
		Splash_Main_Edit editor = editor();
		editor.findViewById(R.id.okbtn).performClick();
		assertEquals("Your Image could not be stored", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivity());
		// Removed so that the next save can make the folder.
		saveFolder().delete();

		editor = editor();
		editor.findViewById(R.id.okbtn).performClick();
		File[] saved = saveFolder().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Image-\\d+\\.png"));
		byte[] head = Files.readAllBytes(saved[0].toPath());
		// Bytes 1 to 3 of every PNG file spell PNG, after a first byte that is not text.
		assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
		Intent viewer = shadowOf(editor).getNextStartedActivity();
		assertEquals(My_ImageView.class.getName(), viewer.getComponent().getClassName());
		assertEquals(saved[0].getAbsolutePath(), viewer.getStringExtra("imageID"));

		// An earlier image is never overwritten: with every other name taken, the free one is used.
		File free = new File(saveFolder(), saved[0].getName().equals("Image-0.png") ? "Image-1.png" : "Image-0.png");
		for (int n = 0; n < 10000; n++) {
			// Fills every name from Image-0 to Image-9999 with an empty file; the saved image
			// keeps its bytes because createNewFile skips a file that already exists.
			new File(saveFolder(), "Image-" + n + ".png").createNewFile();
		}
		free.delete();
		editor().findViewById(R.id.okbtn).performClick();
		assertTrue(free.length() > 0);
		int written = 0;
		for (File image : saveFolder().listFiles()) {
			// Only the first save and the save into free have content, hence 2.
			written += image.length() > 0 ? 1 : 0;
		}
		assertEquals(2, written);
	}

	@Test
	public void viewerSharesAndDeletesTheImage() throws Exception {
		File image = saved("Image-1.jpg");
		My_ImageView viewer = viewer(image);
		assertNotNull(shown(viewer, R.id.displayimage));

		viewer.findViewById(R.id.share_icon).performClick();
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent sits inside the chooser as EXTRA_INTENT and carries the image's file
		// Uri.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));

		viewer.findViewById(R.id.delete).performClick();
		// Delete removes the file itself and then opens the gallery.
		assertFalse(image.exists());
		assertEquals(My_image_sho.class.getName(), next(viewer));
	}

	@Test
	public void galleryListsTheSavedImagesAndOpensTheOneTapped() throws Exception {
		saved("Image-1.jpg");
		File second = saved("Image-2.jpg");
		My_image_sho gallery = Robolectric.buildActivity(My_image_sho.class).setup().get();
		GridView grid = gallery.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is Image-2.jpg once the gallery has sorted by path.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent viewer = shadowOf(gallery).getNextStartedActivity();
		assertEquals(My_ImageView.class.getName(), viewer.getComponent().getClassName());
		assertEquals(second.getAbsolutePath(), viewer.getStringExtra("imageID"));
	}
}
