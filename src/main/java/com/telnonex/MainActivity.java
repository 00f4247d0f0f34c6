/*
 * Starts the gallery pick or the camera for a result and, when either returns OK, opens
 * Get_Original_size_Crop with isFromMain set. A picked photo is handed on as the Uri in
 * Utils.selectedImageUri, and a taken one as the path of mFileTemp in the camera extra.
 */
package com.telnonex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/**
 * The main screen: picks a photo from the gallery or takes one with the camera and opens the crop
 * screen on it, or opens the saved images.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell a pick from a capture; any other code
	 * starts nothing.
	 */
	static final int REQUEST_PICK = 1;
	static final int REQUEST_CAMERA = 2;
	private File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The same place Get_Original_size_Crop reads the capture from.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
		} else {
			mFileTemp = new File(getFilesDir(), "temp.jpg");
		}
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_my_images).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_gallery:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_PICK);
			break;
		case R.id.btn_camera:
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the photo to mFileTemp, so this request needs no result data.
			capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
			startActivityForResult(capture, REQUEST_CAMERA);
			break;
		case R.id.btn_my_images:
			startActivity(new Intent(this, My_image_sho.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture returns before any crop screen is started.
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent crop = new Intent(this, Get_Original_size_Crop.class);
		crop.putExtra("isFromMain", true);
		if (requestCode == REQUEST_PICK) {
			// Only a pick reads data, which carries the content Uri of the chosen image.
			Utils.selectedImageUri = data.getData();
		} else if (requestCode == REQUEST_CAMERA) {
			// A Uri left in Utils would take priority over the capture file.
			Utils.selectedImageUri = null;
			crop.putExtra("camera", mFileTemp.getAbsolutePath());
		} else {
			return;
		}
		startActivity(crop);
	}
}
