/*
 * Checks the helpers and branches that the jobs in JobsTest rest on: the greyscale weights, the
 * 700 cap, EXIF turning and sampling, in-place blur, and the paths where undo, redo, saving,
 * cropping or picking has nothing to do or is refused. Images come from JobsTest's static helpers,
 * and most screens are built with Robolectric as the app would start them.
 */
package com.telnonex;

import static com.telnonex.JobsTest.blended;
import static com.telnonex.JobsTest.editor;
import static com.telnonex.JobsTest.halves;
import static com.telnonex.JobsTest.jpeg;
import static com.telnonex.JobsTest.next;
import static com.telnonex.JobsTest.reddish;
import static com.telnonex.JobsTest.saveFolder;
import static com.telnonex.JobsTest.saved;
import static com.telnonex.JobsTest.viewer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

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

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void runTasksInPlace() {
		// As in JobsTest: AsyncTask work runs at once, and its results wait for the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void greyscaleTakesTheLumaWeightsAndKeepsAlpha() {
		Bitmap colours = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		colours.setPixel(0, 0, Color.RED);
		colours.setPixel(1, 0, Color.argb(128, 0, 255, 0));
		Bitmap grey = Splash_Main_Edit.doGreyscale(colours);
		// Pure red gives 76, about 0.299 of 255; half-transparent green gives about 0.587 of 255,
		// or 149.7, hence the tolerance of 1, and it keeps its alpha of 128.
		assertEquals(Color.rgb(76, 76, 76), grey.getPixel(0, 0));
		int green = grey.getPixel(1, 0);
		assertEquals(128, Color.alpha(green));
		assertEquals(149, Color.red(green), 1);
		assertEquals(Color.red(green), Color.blue(green));
	}

	@Test
	public void resizeCapsTheLongerSideAt700EitherWay() {
		Splash_Main_Edit editor = new Splash_Main_Edit();
		// 1400 by 1050 is 4:3, so capping the width at 700 leaves a height of 525; the tall case
		// swaps the two.
		Bitmap wide = editor.getResizedBitmapp(halves(1400, 1050), 700);
		assertEquals(700, wide.getWidth());
		assertEquals(525, wide.getHeight());
		Bitmap tall = editor.getResizedBitmapp(halves(1050, 1400), 700);
		assertEquals(525, tall.getWidth());
		assertEquals(700, tall.getHeight());
	}

	@Test
	public void exifOrientationTurnsTheImageUprightAndThePickedOneIsCapped() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File turned = jpeg(new File(context.getCacheDir(), "270.jpg"), 400, 200, ExifInterface.ORIENTATION_ROTATE_270);
		// sampleSize halves once for 100 by 100, because 200 / 4 = 50 falls below 100, so the
		// decode is 200 by 100.
		Bitmap upright = AdjustBitmap.adjustImageOrientation(turned, AdjustBitmap.decodeFile(turned, 100, 100));
		// Sampled down by 2, then turned a quarter anticlockwise: the red left half goes down.
		assertEquals(100, upright.getWidth());
		assertEquals(200, upright.getHeight());
		// After the turn, red fills the lower part, here row 190 of 200.
		assertTrue(reddish(upright.getPixel(50, 190)));
		assertFalse(reddish(upright.getPixel(50, 10)));

		File upsideDown = jpeg(new File(context.getCacheDir(), "180.jpg"), 400, 200, ExifInterface.ORIENTATION_ROTATE_180);
		Bitmap picked = AdjustBitmap.getCorrectlyOrientedImage(context, Uri.fromFile(upsideDown), 150);
		// The sample stays 1 because 200 / 2 is below 150; the scale 150 / 400 = 0.375 then gives
		// 150 by 75.
		assertEquals(150, picked.getWidth());
		assertEquals(75, picked.getHeight());
		// Turned half a circle, the red left half ends up on the right.
		assertTrue(reddish(picked.getPixel(140, 37)));
	}

	@Test
	public void blurBlursInPlaceOnlyWhereItMay() {
		Bitmap mutable = halves(60, 20);
		// A mutable bitmap with reuse allowed comes back as the same instance, blurred.
		assertSame(mutable, BlurView.doBlur(mutable, 3, true));
		assertTrue(blended(mutable));

		// An immutable copy forces a new bitmap and is itself left unblurred.
		Bitmap immutable = halves(60, 20).copy(Bitmap.Config.ARGB_8888, false);
		Bitmap blurred = BlurView.doBlur(immutable, 3, true);
		assertNotSame(immutable, blurred);
		assertTrue(blended(blurred));
		assertFalse(blended(immutable));
	}

	@Test
	public void undoAndRedoWithNothingToMoveSaySo() {
		Splash_Main_Edit editor = editor();
		// With no strokes, both buttons show a toast and leave the path list empty.
		editor.findViewById(R.id.undo).performClick();
		assertEquals("Can't Undo More", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.redo).performClick();
		assertEquals("Can't Redo More", ShadowToast.getTextOfLatestToast());
		assertTrue(((WScratchView) editor.findViewById(R.id.scratch_view)).mPathList.isEmpty());
	}

	@Test
	public void aDeniedStoragePermissionSavesNothing() {
		Splash_Main_Edit editor = editor();
		editor.findViewById(R.id.okbtn).performClick();
		// Without a grant, save asks for storage access with request code 1, which is the code
		// answered below.
		assertEquals(1, shadowOf(editor).getLastRequestedPermission().requestCode);
		editor.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Permission Denied, You cannot access External Stroage.", ShadowToast.getTextOfLatestToast());
		// When the request is denied, nothing is written, not even the folder.
		assertFalse(saveFolder().exists());
		// Only the permission request was started, no viewer.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void sizeSliderSetsTheStrokeWidthAndBackClosesPanelsBeforeTheScreen() {
		Splash_Main_Edit editor = editor();
		editor.findViewById(R.id.size).performClick();
		View slider = editor.findViewById(R.id.sliderview);
		assertEquals(View.VISIBLE, slider.getVisibility());
		((SeekBar) editor.findViewById(R.id.slider_view_seek_bar)).setProgress(55);
		assertEquals(55, ((WScratchView) editor.findViewById(R.id.scratch_view)).mRevealSize);

		// The first back only hides the open slider; the second finishes the editor.
		editor.onBackPressed();
		assertEquals(View.GONE, slider.getVisibility());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aCancelledPickStaysOnTheMainScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_gallery).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		// A cancelled result starts no crop screen.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void cropOpenedElsewhereSkipsNothingAndBackOnlyCloses() throws Exception {
		Utils.selectedImageUri = Uri.fromFile(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(),
				"other.jpg"), 40, 20, 1));
		// Without isFromMain, skip does nothing, and back finishes without opening another screen.
		Get_Original_size_Crop crop = Robolectric.buildActivity(Get_Original_size_Crop.class).setup().get();
		crop.findViewById(R.id.skip).performClick();
		assertFalse(crop.isFinishing());
		crop.onBackPressed();
		assertTrue(crop.isFinishing());
		assertNull(shadowOf(crop).getNextStartedActivity());
	}

	@Test
	public void viewerBackIconOpensTheMainScreenAndSystemBackTheGallery() throws Exception {
		My_ImageView viewer = viewer(saved("Image-1.jpg"));
		// The back icon goes to MainActivity, and system back goes to the gallery.
		viewer.findViewById(R.id.back).performClick();
		assertEquals(MainActivity.class.getName(), next(viewer));
		viewer.onBackPressed();
		assertEquals(My_image_sho.class.getName(), next(viewer));
	}

	@Test
	public void galleryOfAMissingFolderIsEmpty() {
		// With no save folder, listFiles yields null and the grid gets an empty list.
		My_image_sho gallery = Robolectric.buildActivity(My_image_sho.class).setup().get();
		assertEquals(0, ((GridView) gallery.findViewById(R.id.grid)).getAdapter().getCount());
	}
}
