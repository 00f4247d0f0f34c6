/*
 * Loads one image into a cropping view and passes the result to the edit screen through static
 * fields of Utils. The image comes from Utils.selectedImageUri when that is set, otherwise from a
 * temp.jpg file. Done crops on an AsyncTask, stores the crop in Utils.bits and opens
 * Splash_Main_Edit. Skip passes the uncropped bitmap and the crop view's size, but only when the
 * "isFromMain" extra was true.
 */
package com.telnonex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class Get_Original_size_Crop extends Activity {
	CropImageView cropImageView;
	Button btnDone;
	Button backdone;
	ImageView imgdummy;
	Boolean isFromMain = false;
	int screenWidth;
	int screenHeight;

	String ImagePath;
	ProgressDialog pd;
	Uri selectedImageUri;
	Bitmap bmp;
	private File mFileTemp;
	Button skipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen stays on for the whole crop session; onDestroy clears this flag again.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.crop_view);
		// Must follow setContentView, because findById looks up views in the crop_view layout.
		findById();
		DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// This flag controls both where the back key leads and whether Skip does anything.
		isFromMain = getIntent().getBooleanExtra("isFromMain", false);
		Utils.camera = getIntent().getStringExtra("camera");
		if (Utils.selectedImageUri != null) {

			selectedImageUri = Utils.selectedImageUri;

			try {
				// The screen height is passed as the size argument; the copy yields a mutable
				// ARGB_8888 bitmap for the crop view.
				bmp = AdjustBitmap.getCorrectlyOrientedImage(getApplicationContext(), selectedImageUri, screenHeight);
				bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			} catch (IOException e) {

				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Image could not be opened", Toast.LENGTH_LONG).show();
				finish();
			}

		} else {
			// No image URI was handed over: load the temporary capture file instead
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				// Uses external storage when it is mounted, else the app's private files
				// directory; both branches read a file named temp.jpg.
				mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
			} else {
				mFileTemp = new File(getFilesDir(), "temp.jpg");
			}
			// Here both screen dimensions go to the decoder, unlike the URI branch, which passes
			// only the height.
			bmp = AdjustBitmap.decodeFile(mFileTemp, screenHeight, screenWidth);
			bmp = AdjustBitmap.adjustImageOrientation(mFileTemp,bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		}
		cropImageView.setImageBitmap(bmp);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// When opened from the main screen, back returns to MainActivity with CLEAR_TOP instead of
		// only closing this screen.
		if (isFromMain) {
			finish();
			Intent newIntent = new Intent(Get_Original_size_Crop.this, MainActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(newIntent);
		} else {
			finish();
		}
	}

	void findById() {
		cropImageView = findViewById(R.id.cropImageView);
		imgdummy = findViewById(R.id.mydumy);
		// Cropping starts free-form; 500 ms later AspectRatioTask passes the screen size, for
		// example 1080 and 1920 on a 1080x1920 display.
		cropImageView.setFixedAspectRatio(false);
		skipe = findViewById(R.id.skip);
		new Handler().postDelayed(new AspectRatioTask(), 500);
		btnDone = findViewById(R.id.btnDone);
		backdone = findViewById(R.id.btnback);
		backdone.setOnClickListener(new BackClickListener());
		skipe.setOnClickListener(new SkipClickListener());
		btnDone.setOnClickListener(new DoneClickListener());
	}

	class SkipClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Outside the main-screen flow, a Skip tap has no effect.
			if (isFromMain) {
				Utils.bits = bmp;
				// The crop view's on-screen size goes along with the full bitmap, so the next
				// screen knows the displayed dimensions.
				Utils.cropViewHeight = cropImageView.getHeight();
				Utils.cropViewWidth = cropImageView.getWidth();
				Intent intent = new Intent(Get_Original_size_Crop.this, Splash_Main_Edit.class);
				startActivity(intent);
				finish();
			}
		}
	}

	class DoneClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Each tap starts a new task instance; an AsyncTask instance can run only once.
			new ProcessOk().execute();
		}
	}

	class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	// Applies the screen's aspect ratio to the crop view once it has been laid out
	class AspectRatioTask implements Runnable {
		@Override
		public void run() {
			cropImageView.setAspectRatio(screenWidth, screenHeight);
		}
	}

	private class ProcessOk extends AsyncTask<String, String, Void> {
		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Get_Original_size_Crop.this);
			pd.setMessage("crop Image...");
			// The dialog cannot be cancelled, so it blocks further taps until onPostExecute
			// dismisses it.
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// The crop is stored in the static Utils.bits, which Splash_Main_Edit reads; nothing
			// is returned.
			Utils.bits = cropImageView.getCroppedImage();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			pd.dismiss();
			finish();
			startActivity(new Intent(Get_Original_size_Crop.this, Splash_Main_Edit.class));
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onDestroy();
	}

	/**
	 * Reads the MediaStore DATA column from the first row of the query result; the finally block
	 * closes the cursor even when the lookup throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		String string;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no DATA
			// column.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			string = cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return string;
	}

}
