// Stand-in for WScratchView (not served by any registry): a scratch layer. It shows the scratch
// bitmap stretched to its size; finger strokes, mRevealSize wide, are kept as Paths in mPathList
// and cleared out of it, so that the view under it shows through.
package com.winsontan520;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WScratchView extends View {
	public int mRevealSize = 30;
	/** The strokes; the view is redrawn whenever one is added or taken out. */
	public List<Path> mPathList = new ArrayList<Path>() {
		@Override
		public boolean add(Path path) {
			invalidate();
			return super.add(path);
		}

		@Override
		public Path remove(int index) {
			invalidate();
			return super.remove(index);
		}
	};
	private Bitmap mScratchBitmap;
	private boolean mScratchAll;
	private Path mPath;
	private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WScratchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mClearPaint.setStyle(Paint.Style.STROKE);
		mClearPaint.setStrokeCap(Paint.Cap.ROUND);
		mClearPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setScratchBitmap(Bitmap bitmap) {
		mScratchBitmap = bitmap;
		invalidate();
	}

	/** Takes away every stroke. */
	public void resetView() {
		mPathList.clear();
		invalidate();
	}

	/** true clears the whole layer. */
	public void setScratchAll(boolean scratchAll) {
		mScratchAll = scratchAll;
		invalidate();
	}

	public void setRevealSize(int size) {
		mRevealSize = size;
	}

	/** What the layer shows, at the view's size (the bitmap's before layout), strokes cleared. */
	public Bitmap getBitmap() {
		int width = getWidth() > 0 ? getWidth() : mScratchBitmap.getWidth();
		int height = getHeight() > 0 ? getHeight() : mScratchBitmap.getHeight();
		Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawLayer(new Canvas(layer), width, height);
		return layer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The strokes clear only this layer, not what lies under the view.
		int saved = canvas.saveLayer(null, null);
		drawLayer(canvas, getWidth(), getHeight());
		canvas.restoreToCount(saved);
	}

	private void drawLayer(Canvas canvas, int width, int height) {
		if (mScratchAll || mScratchBitmap == null) {
			return;
		}
		canvas.drawBitmap(mScratchBitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		mClearPaint.setStrokeWidth(mRevealSize);
		for (Path path : mPathList) {
			canvas.drawPath(path, mClearPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPath = new Path();
			mPath.moveTo(event.getX(), event.getY());
			mPath.lineTo(event.getX(), event.getY());
			mPathList.add(mPath);
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			invalidate();
			break;
		}
		return true;
	}
}
