/*
 * Lists the regular files of the save folder under external storage, sorted, and shows them
 * through Grid_Adpter. The adapter shares the images list, so a tapped position names the same
 * file here.
 */
package com.telnonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gallery of the images saved in the save folder. A tap opens one in My_ImageView.
 */
public class My_image_sho extends Activity implements AdapterView.OnItemClickListener {

	public static GridView grid;
	Grid_Adpter gridAdapter;
	List<File> images = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_image_sho);
		File myDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.save_folder));
		File[] files = myDir.listFiles();
		// listFiles gives null when the folder is missing, which leaves the grid empty.
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					images.add(f);
				}
			}
			// Files sort by their path text, so Image-10.png comes before Image-2.png.
			Collections.sort(images);
		}
		grid = findViewById(R.id.grid);
		gridAdapter = new Grid_Adpter(this, images);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, My_ImageView.class);
		i.putExtra("imageID", images.get(position).getAbsolutePath());
		startActivity(i);
	}
}
