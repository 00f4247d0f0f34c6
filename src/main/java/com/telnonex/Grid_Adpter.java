/*
 * Backs the saved-images grid with one square ImageView per file, and decodes that file's bitmap
 * each time a cell is bound.
 */
package com.telnonex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

/**
 * One square cell a saved image, decoded small.
 */
public class Grid_Adpter extends BaseAdapter {

	private final Context context;
	private final List<File> images;
	private final int cellSize;

	public Grid_Adpter(Context context, List<File> images) {
		this.context = context;
		this.images = images;
		// Cell edge in pixels, from the thumb_size integer read as dp; decodeFile keeps both sides
		// at least this size, so CENTER_CROP fills the square.
		cellSize = Splash_Main_Edit.pxFromDp(context, context.getResources().getInteger(R.integer.thumb_size));
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// Layout and scale type are set only on new views; a recycled view keeps them but gets the
		// bitmap for its new position.
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(AdjustBitmap.decodeFile(images.get(position), cellSize, cellSize));
		return imageView;
	}
}
