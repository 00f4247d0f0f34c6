/*
 * Lets the user blur part of an image passed in through Utils.bits and keep other parts sharp or
 * grey, then save the result as a PNG. onCreate shrinks the image so its longer side is 700 px,
 * sizes the editor frame once layout is measured, and starts a background greyscale pass that ends
 * in deFault_blur. Every edit rebuilds a composite in bmp the same way: imglow's drawing cache,
 * then scratchView's bitmap, both scaled to mybits' size. It then puts a processed image into
 * imglow and hands bmp back to the scratch view. Blur results pass through the static
 * outputBitmap, which GrayClickListener also reads. Undo and redo move paths between
 * scratchView.mPathList and moldPathList, and saving shows an interstitial ad or opens
 * My_ImageView.
 */
package com.telnonex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.Ragnarok.BitmapFilter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jabistudio.androidjhlabs.filter.BoxBlurFilter;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.MotionBlurOp;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.winsontan520.WScratchView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.qiujuer.genius.blur.StackBlur;

@SuppressLint("NewApi")
public class Splash_Main_Edit extends Activity implements OnClickListener {
	/**
	 * Written by doGreyscale and shown in imglow by GrayClickListener; static, so it holds the
	 * last greyscale result computed from any instance.
	 */
	static Bitmap bmOut;
	/**
	 * Replaced by every scaleBitmap call; callers keep the bitmap returned to them, not this
	 * field.
	 */
	static Bitmap scaledBitmap;
	ImageView gray, undo, original, reset, blur, redo, save, size, back;
	MyDrawView myDrawView;
	Animation Anim;
	Camera mCamera = null;
	int neww, newh;
	/**
	 * Scratch fields shared by every compositing step: bit is imglow's scaled cache, imgoverbitmap
	 * the scaled scratch layer, and bmp the composite handed back to the scratch view.
	 */
	Bitmap bit, imgoverbitmap, bmp, savedbits;
	FrameLayout pCameraLayout, flEditor;
	ImageView imglow;
	String image;
	LinearLayout Include_sliderview;
	/**
	 * Redo stack: undo pushes the last removed scratch path here and redo pops it back.
	 */
	public List<Path> moldPathList = new ArrayList<Path>();

	LinearLayout SliderView;
	File file;
	/**
	 * Working image after getResizedBitmapp; every composite, blur and saved file takes its width
	 * and height from it.
	 */
	Bitmap mybits;
	private SeekBar seekk;
	private WScratchView scratchView;
	ProgressDialog pd;
	private ZoomControls zoomControls;
	private int wdpx, htpx;
	boolean success;
	private LinearLayout ll_filter_hv;
	private LinearLayout ll_slider_Effect_Filter;
	int linbottomheight, linbottomwidth;
	int linsliderheight;
	int linslidermwidth;
	int linheight, linwidth;
	private HorizontalScrollView filter_hv;
	private ImageButton ib_brush_size_reject;
	private ImageButton ib_filter_cancel;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	public static final int progress_bar_type = 0;
	private ProgressDialog pDialog;
	TextView text;
	private LinearLayout Include_Effect_Filter;
	/**
	 * Mode flags; blur_clicked decides whether GrayClickListener lays the last blur or the plain
	 * image under the scratch layer.
	 */
	public boolean isPhotosave, gry_clicked = false, gry_clicked_for_blur = false, blur_clicked = false,
			reset_clicked = false, size_clicked = false, color_clicked = false;
	private boolean doubleBackToExitPressedOnce;
	RelativeLayout rel;
	int fl_width, fl_height, getheightofview;
	DisplayMetrics displayMetrics;
	int bitmapWidth, bitmapHeight;
	/**
	 * Thumbnail cell size, written on the thumbnail task's background thread and read by
	 * AddThumbRunnable on the UI thread.
	 */
	int thumbSize;

	/**
	 * Computes luminance per pixel and keeps alpha, writing into the static bmOut. It reads pixels
	 * one call at a time, so a 700x525 image costs 367,500 getPixel calls.
	 */
	public static Bitmap doGreyscale(Bitmap myBitmap) {
		bmOut = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), myBitmap.getConfig());

		int width = myBitmap.getWidth();
		int height = myBitmap.getHeight();

		for (int x = 0; x < width; x++) {

			for (int y = 0; y < height; y++) {

				int pixel = myBitmap.getPixel(x, y);
				int A = Color.alpha(pixel);
				// Weights 0.299, 0.587, 0.114 sum to 1, so grey stays within 0 to 255; pure red
				// 255 gives (int) 76.245 = 76.
				int R = (int) (0.299 * Color.red(pixel) + 0.587 * Color.green(pixel) + 0.114 * Color.blue(pixel));
				int G = R;
				int B = R;
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));

			}

		}
		return bmOut;
	}

	/**
	 * Shows the progress dialog, computes greyscale off the UI thread, then shows mybits and
	 * applies the default blur. onPostExecute touches imglow, which FindViewByID assigns after
	 * starting this task. This works because onPostExecute is posted to the main thread and cannot
	 * run until onCreate returns.
	 */
	public class loadimage extends AsyncTask<Bitmap, Bitmap, Bitmap> {
		int progress = 0;

		@SuppressLint("ShowToast")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type);

		}

		protected void onProgressUpdate(String... progress) {
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) {
			// The result lands in bmOut; params and the return value are not used, so
			// onPostExecute receives null.
			doGreyscale(mybits);
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// dismissDialog releases the managed dialog for progress_bar_type; pDialog is the
			// instance onCreateDialog built for that id.
			dismissDialog(progress_bar_type);
			pDialog.dismiss();
			imglow.setImageBitmap(mybits);
			int h = mybits.getHeight();
			Log.d("g w", "" + h + mybits.getWidth());
			int hh = flEditor.getHeight();
			Log.d("gg ww", "" + hh + flEditor.getWidth());
			// The scratch view must hold an image before deFault_blur reads its bitmap back.
			scratchView.setScratchBitmap(mybits);
			deFault_blur();

		}
	}

	private InterstitialAd iad;

	/**
	 * Utils.bits must be set before this activity starts; a null would throw at the first
	 * getHeight call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_effect);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.dslrfull));
		iad.loadAd(new AdRequest.Builder().build());

		displayMetrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		int widthdisplay = display.getWidth();
		int heightdisplay = display.getHeight();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		fl_height = displayMetrics.heightPixels;
		fl_width = displayMetrics.widthPixels;
		mybits = Utils.bits;
		mybits.getHeight();
		mybits.getWidth();
		// Longer side becomes 700 px, for example 1400x700 to 700x350.
		mybits = getResizedBitmapp(mybits, 700);
		bitmapHeight = mybits.getHeight();
		bitmapWidth = mybits.getWidth();
		FindViewByID();
		LinearLayout lintop = findViewById(R.id.toplinear);
		ViewTreeObserver vto = lintop.getViewTreeObserver();
		// Frame sizing waits for the global layout pass, because the top bar's measured height is
		// 0 before it.
		vto.addOnGlobalLayoutListener(new EditorLayoutListener(lintop, heightdisplay, widthdisplay));
		original.setImageResource(R.drawable.color_presed);
		original.setOnClickListener(new OriginalClickListener());
		gray.setOnClickListener(new GrayClickListener());

	}

	/**
	 * Flattens the current layers into bmp for the scratch view and puts the unprocessed mybits
	 * back in imglow.
	 */
	class OriginalClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			original.setImageResource(R.drawable.color_presed);
			size.setImageResource(R.drawable.brush_off);
			gray.setImageResource(R.drawable.grey_unpresed);
			reset.setImageResource(R.drawable.reset_off);
			blur.setImageResource(R.drawable.blur_off);
			imgoverbitmap = scratchView.getBitmap();
			imgoverbitmap = scaleBitmap(imgoverbitmap, mybits.getWidth(), mybits.getHeight());
			bmp = Bitmap.createBitmap(mybits.getWidth(), mybits.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			// The drawing cache holds what imglow shows at its on-screen size, so it is scaled
			// back to mybits' size to line up pixel for pixel with the scratch layer.
			imglow.setDrawingCacheEnabled(true);
			imglow.buildDrawingCache();
			bit = imglow.getDrawingCache();
			bit = scaleBitmap(bit, mybits.getWidth(), mybits.getHeight());
			canvas.drawBitmap(bit, 0, 0, null);
			canvas.drawBitmap(imgoverbitmap, 0, 0, null);

			imglow.setImageBitmap(mybits);
			scratchView.resetView();
			scratchView.setScratchAll(false);
			scratchView.setScratchBitmap(bmp);
			gray.setClickable(true);
			gry_clicked = false;
			reset_clicked = false;
			imglow.buildDrawingCache(false);
		}

	}

	/**
	 * Rebuilds the composite with the last blur (or the plain image) drawn over imglow's cache and
	 * the scratch layer on top, then shows the greyscale bmOut in imglow.
	 */
	class GrayClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			scratchView.setVisibility(View.VISIBLE);
			original.setImageResource(R.drawable.color_unpresed);
			size.setImageResource(R.drawable.brush_off);
			gray.setImageResource(R.drawable.grey_presed);
			reset.setImageResource(R.drawable.reset_off);
			blur.setImageResource(R.drawable.blur_off);
			imgoverbitmap = scratchView.getBitmap();
			imgoverbitmap = scaleBitmap(imgoverbitmap, mybits.getWidth(), mybits.getHeight());
			bmp = Bitmap.createBitmap(mybits.getWidth(), mybits.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			imglow.setDrawingCacheEnabled(true);
			imglow.buildDrawingCache();
			bit = imglow.getDrawingCache();
			bit = scaleBitmap(bit, mybits.getWidth(), mybits.getHeight());
			canvas.drawBitmap(bit, 0, 0, null);
			// outputBitmap is the last blur produced by deFault_blur or BlurThumbApplyTask;
			// blur_clicked is set by the blur button and cleared below.
			if (blur_clicked)
				canvas.drawBitmap(outputBitmap, 0, 0, null);

			else
				canvas.drawBitmap(mybits, 0, 0, null);
			canvas.drawBitmap(imgoverbitmap, 0, 0, null);
			imglow.setImageBitmap(bmOut);
			scratchView.resetView();
			scratchView.setScratchAll(false);
			scratchView.setScratchBitmap(bmp);
			blur_clicked = false;
			imglow.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * Binds views and click targets and starts the greyscale task. The task starts before imglow
	 * is looked up, which is safe only because its onPostExecute runs after onCreate.
	 */
	private void FindViewByID() {
		scratchView = findViewById(R.id.scratch_view);
		flEditor = findViewById(R.id.frame);

		save = findViewById(R.id.okbtn);
		save.setOnClickListener(this);
		new loadimage().execute(mybits);
		reset = findViewById(R.id.reset_button);
		reset.setOnClickListener(this);

		blur = findViewById(R.id.blur);
		blur.setOnClickListener(this);
		undo = findViewById(R.id.undo);
		undo.setOnClickListener(this);
		redo = findViewById(R.id.redo);
		redo.setOnClickListener(this);
		size = findViewById(R.id.size);
		size.setOnClickListener(this);
		imglow = findViewById(R.id.imglow);
		gray = findViewById(R.id.gray);
		original = findViewById(R.id.original);
		// Converts the thumb_size resource from dp to px; a value of 80 at density 2.0 gives 160.
		wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_size), getResources().getDisplayMetrics());
		htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_size), getResources().getDisplayMetrics());
		Include_sliderview = findViewById(R.id.sliderview);
		SliderView = findViewById(R.id.ll_slider_view);
		seekk = findViewById(R.id.slider_view_seek_bar);
		Include_Effect_Filter = findViewById(R.id.include_filter_sliderview);
		ll_slider_Effect_Filter = findViewById(R.id.ll_slider_filter_style);
		filter_hv = findViewById(R.id.filter_image_hv_scrollview);
		ll_filter_hv = findViewById(R.id.filterlayout);

		ib_filter_cancel = findViewById(R.id.ib_filter_cancel);
		ib_filter_cancel.setOnClickListener(this);
		ib_brush_size_reject = findViewById(R.id.ib_brush_size_reject);
		ib_brush_size_reject.setOnClickListener(this);

		back = findViewById(R.id.btn_back_back);
		back.setOnClickListener(this);
	}

	class EditorLayoutListener implements OnGlobalLayoutListener {

		private final LinearLayout lintop;
		private final int heightdisplay;
		private final int widthdisplay;

		EditorLayoutListener(LinearLayout linearLayout, int heightDisplay, int widthDisplay) {
			lintop = linearLayout;
			heightdisplay = heightDisplay;
			widthdisplay = widthDisplay;
		}

		// Sizes the editor frame to the image's aspect ratio once the top bar has been measured.
		@Override
		public void onGlobalLayout() {
			// Removed first so that setting the frame's layout params below does not trigger this
			// listener again.
			lintop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			linwidth = lintop.getMeasuredWidth();
			linheight = lintop.getMeasuredHeight();

			// For a 1920 px tall display reserve is 70, and with a 150 px top bar getheightofview
			// is 1920 - (150 + 150 + 70) = 1550.
			int reserve = 134400 / heightdisplay;
			getheightofview = heightdisplay - (linheight + linheight + reserve);
			int imageWidth = mybits.getWidth();
			int imageHeight = mybits.getHeight();
			// Images wider than the space left fill the display width and the others fill the
			// available height. Multiplying before dividing keeps integer precision: a 700x525 image
			// on a 1080 px wide display gives newh = 1080 * 525 / 700 = 810.
			if (imageWidth * getheightofview > imageHeight * widthdisplay) {
				neww = widthdisplay;
				newh = (widthdisplay * imageHeight) / imageWidth;
			} else {
				neww = (getheightofview * imageWidth) / imageHeight;
				newh = getheightofview;
			}
			// The frame is centered in its parent and keeps a 150 px bottom margin.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(neww, newh);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			lp.setMargins(0, 0, 0, 150);
			flEditor.setLayoutParams(lp);
		}
	}

	/**
	 * Runs when loading finishes and on reset. It composites the current layers, blurs them with
	 * blurImage id 0 (scaling down by 8 and back up), shows that blur in imglow and hands the
	 * sharp composite to the scratch view.
	 */
	public void deFault_blur() {
		Utils.tempbitmap = mybits;
		imgoverbitmap = scratchView.getBitmap();
		imgoverbitmap = scaleBitmap(imgoverbitmap, mybits.getWidth(), mybits.getHeight());
		bmp = Bitmap.createBitmap(mybits.getWidth(), mybits.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		imglow.setDrawingCacheEnabled(true);
		imglow.buildDrawingCache();
		bit = imglow.getDrawingCache();
		bit = scaleBitmap(bit, mybits.getWidth(), mybits.getHeight());
		canvas.drawBitmap(bit, 0, 0, null);
		canvas.drawBitmap(imgoverbitmap, 0, 0, null);
		outputBitmap = blurImage(bmp, 0);
		// blurImage hands inputWidth to getResizedBitmap's height parameter, so a 700x525 input
		// comes back 525x700. This rescale restores mybits' size.
		outputBitmap = Bitmap.createScaledBitmap(outputBitmap, mybits.getWidth(), mybits.getHeight(), false);
		imglow.setImageBitmap(outputBitmap);
		scratchView.resetView();
		scratchView.setScratchAll(false);
		scratchView.setScratchBitmap(bmp);
		gray.setClickable(true);
		gry_clicked = false;
		reset_clicked = false;
		imglow.setDrawingCacheEnabled(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Seek bar progress is used directly as the scratch view's reveal size, and the slider panel
	 * hides when the finger lifts.
	 */
	class BrushSizeSeekBarListener implements OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Include_sliderview.setVisibility(View.GONE);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			scratchView.setRevealSize(seekk.getProgress());
		}
	}

	/**
	 * Toggles the brush size panel with a 200 ms open or close animation depending on its current
	 * visibility.
	 */
	protected void BrushSize_seekbar_open_close() {

		if (Include_sliderview.getVisibility() == View.GONE) {
			Include_sliderview.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.open_menu);
			Anim.setDuration(200);
			Include_sliderview.startAnimation(Anim);
		} else {
			Include_sliderview.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
			Anim.setDuration(200);
			Include_sliderview.startAnimation(Anim);
		}

	}

	/**
	 * Toggles the blur picker panel. The thumbnail task runs on both opening and closing, using a
	 * center-cropped thumbnail of mybits at wdpx by htpx.
	 */
	private void Filter_Thumbs_open_close() {

		if (Include_Effect_Filter.getVisibility() == View.GONE) {
			Include_Effect_Filter.setVisibility(View.VISIBLE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.open_menu);
			Anim.setDuration(200);
			Include_Effect_Filter.startAnimation(Anim);
		} else {
			Include_Effect_Filter.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
			Anim.setDuration(200);
			Include_Effect_Filter.startAnimation(Anim);
		}
		Utils.tempbitmap = mybits;
		new addBlurArtisticThumbToHs(ThumbnailUtils.extractThumbnail(Utils.tempbitmap, wdpx, htpx)).execute();

	}

	/**
	 * One listener for all thumbnails; each thumbnail's tag is its position in the picker.
	 */
	View.OnClickListener onBlurArtisticClickListener = new BlurThumbClickListener();

	class BlurThumbClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {

			// The tag is the Integer set in AddThumbRunnable, turned back into an int to pick the
			// blur.
			new BlurThumbApplyTask(Integer.parseInt(v.getTag().toString())).execute();
		}

		/**
		 * doInBackground does nothing, so all the work runs in onPostExecute on the UI thread
		 * while the dialog opened in onPreExecute is shown.
		 */
		class BlurThumbApplyTask extends AsyncTask<Void, Void, Bitmap> {
			private final int id;

			BlurThumbApplyTask(int taskId) {
				id = taskId;
			}

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(Splash_Main_Edit.this);
				pd.setMessage("Loading...");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				imgoverbitmap = scratchView.getBitmap();
				imgoverbitmap = scaleBitmap(imgoverbitmap, mybits.getWidth(), mybits.getHeight());
				bmp = Bitmap.createBitmap(mybits.getWidth(), mybits.getHeight(), Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				imglow.setDrawingCacheEnabled(true);
				imglow.buildDrawingCache();
				bit = imglow.getDrawingCache();
				bit = scaleBitmap(bit, mybits.getWidth(), mybits.getHeight());
				canvas.drawBitmap(bit, 0, 0, null);
				canvas.drawBitmap(imgoverbitmap, 0, 0, null);
				// Tags 0 to 12 map straight to the same blurImage id; any other value leaves
				// outputBitmap holding the previous blur.
				switch (id) {
				case 0:
					outputBitmap = blurImage(bmp, 0);
					break;
				case 1:
					outputBitmap = blurImage(bmp, 1);
					break;
				case 2:
					outputBitmap = blurImage(bmp, 2);
					break;

				case 3:
					outputBitmap = blurImage(bmp, 3);
					break;
				case 4:
					outputBitmap = blurImage(bmp, 4);
					break;
				case 5:
					outputBitmap = blurImage(bmp, 5);
					break;
				case 6:
					outputBitmap = blurImage(bmp, 6);
					break;
				case 7:
					outputBitmap = blurImage(bmp, 7);
					break;
				case 8:
					outputBitmap = blurImage(bmp, 8);
					break;
				case 9:
					outputBitmap = blurImage(bmp, 9);
					break;
				case 10:
					outputBitmap = blurImage(bmp, 10);
					break;
				case 11:
					outputBitmap = blurImage(bmp, 11);
					break;
				case 12:
					outputBitmap = blurImage(bmp, 12);
					break;
				}
				outputBitmap = Bitmap.createScaledBitmap(outputBitmap, mybits.getWidth(), mybits.getHeight(), false);
				imglow.setImageBitmap(outputBitmap);
				scratchView.resetView();
				scratchView.setScratchAll(false);
				scratchView.setScratchBitmap(bmp);
				gray.setClickable(true);
				gry_clicked = false;
				reset_clicked = false;
				imglow.setDrawingCacheEnabled(false);
				pd.dismiss();
				// Applying a blur also closes the picker panel if it is open.
				if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
					Include_Effect_Filter.setVisibility(View.GONE);
					Anim = AnimationUtils.loadAnimation(Splash_Main_Edit.this, R.anim.close_menu);
					Anim.setDuration(200);
					Include_Effect_Filter.startAnimation(Anim);
				}
			}
		}

	}

	/**
	 * Builds one thumbnail per label, with label i naming filter case i. Filters run on the
	 * background thread and each result is posted to the UI thread in index order.
	 */
	private class addBlurArtisticThumbToHs extends AsyncTask<Void, Void, Bitmap> {

		String[] txt = { "Average", "Normal", "Box V", "Gaussian", "Motion", "Pixel", "Stack", "Box H", "Smart",
				"Glossy", "Vertical", "Iris", "Star" };

		Bitmap bmp;
		String thumbTitle = null;

		public addBlurArtisticThumbToHs(Bitmap bmp) {
			this.bmp = bmp;
		}

		@Override
		protected void onPreExecute() {
			// Clears the previous set so reopening the panel does not append duplicates.
			ll_filter_hv.removeAllViewsInLayout();
			ll_filter_hv.refreshDrawableState();
			pd = new ProgressDialog(Splash_Main_Edit.this);
			pd.setMessage("Loading...");
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();

		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The cell is as wide as the thumbnail, 15 px smaller on screens where Utils.height is
			// below 1000; a 160 px thumbnail gives 145.
			thumbSize = bmp.getWidth();
			if (Utils.height < 1000) {
				thumbSize = thumbSize - 15;
			}

			for (int i = 0; i < txt.length; i++) {
				Bitmap thumb = null;
				// Thumbnail strengths are set apart from blurImage's, for example Stack radius 4
				// here and 2 there, and Gaussian 30 here and 15 there. Case 0 shows the unfiltered
				// thumbnail.
				switch (i) {
				case 0:
					thumb = bmp;
					break;
				case 1:
					thumb = BlurView.doBlur(bmp, 6, true);
					break;
				case 2:
					thumb = JHLabs_BoxBlurFilter(bmp, 20);
					break;
				case 3:
					thumb = BitmapFilter.changeStyle(bmp, 15, 1.2);
					break;
				case 4:
					thumb = BitmapFilter.changeStyle(bmp, 18, 10, 1);
					break;
				case 5:
					thumb = BitmapFilter.changeStyle(bmp, 6, 9);
					break;
				case 6:
					thumb = blurNativelyPixels(bmp, 4);
					break;
				case 7:
					thumb = blurNatively(bmp, 20);
					break;
				case 8:
					thumb = JHLabs_SmartBlur(bmp);
					break;
				case 9:
					thumb = JHLabs_GaussianBlur(bmp, 30);
					break;
				case 10:
					thumb = JHLabs_MotionType1Blur(bmp);
					break;
				case 11:
					thumb = JHLabs_MotionType2Blur(bmp);
					break;
				case 12:
					thumb = JHLabs_MotionType3Blur(bmp);
					break;
				default:
					break;
				}
				runOnUiThread(new AddThumbRunnable(thumb, i));

			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// The runnables were posted before this callback, so every thumbnail is added before
			// the dialog closes.
			pd.dismiss();
		}

		/**
		 * Adds one picker cell: the bordered thumbnail stretched to thumbSize square with its
		 * position as tag and click listener, and a label below it.
		 */
		class AddThumbRunnable implements Runnable {
			private final Bitmap bitmap;
			private final int pos;

			AddThumbRunnable(Bitmap bitmap, int position) {
				this.bitmap = bitmap;
				this.pos = position;

			}

			@Override
			public void run() {
				LinearLayout layout = new LinearLayout(getApplicationContext());
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
				lp.setMargins(5, 5, 5, 5);
				layout.setLayoutParams(lp);
				layout.setGravity(Gravity.CENTER);
				layout.setPadding(4, 4, 4, 4);
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, thumbSize));
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setImageBitmap(addWhiteBorder(bitmap, 2));
				imageView.setTag(pos);
				layout.addView(imageView);
				imageView.setOnClickListener(onBlurArtisticClickListener);
				TextView txtView = new TextView(getApplicationContext());
				txtView.setLayoutParams(new ViewGroup.LayoutParams(thumbSize, thumbSize));
				txtView.setTextSize(11);
				txtView.setTextColor(Color.parseColor("#0D475F"));
				txtView.setTag(pos);
				txtView.setText(txt[pos]);

				layout.addView(txtView);

				ll_filter_hv.addView(layout);
			}

		}

	}

	/**
	 * Draws the bitmap inset on a new canvas filled with #0D475F, so a 160x160 input with border 2
	 * becomes 164x164.
	 */
	private Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
		Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2,
				bmp.getConfig());
		Canvas canvas = new Canvas(bmpWithBorder);
		canvas.drawColor(Color.parseColor("#0D475F"));
		canvas.drawBitmap(bmp, borderSize, borderSize, null);
		return bmpWithBorder;
	}

	/**
	 * Draws the input at one eighth size with bitmap filtering, applies the filter for bit_id and
	 * scales back up. Id 0 only copies, so its blur comes from the scaling alone. An input under 8
	 * px on a side yields a zero dimension, which Bitmap.createBitmap rejects.
	 */
	private Bitmap blurImage(Bitmap bkg, int bit_id) {

		int inputWidth = bkg.getWidth();
		int inputHeight = bkg.getHeight();

		// bitmap factor
		float BITMAP_SCALE = 0.125f;

		// 700x525 becomes (int) 87.5 = 87 by (int) 65.625 = 65.
		int scaledWidth = (int) (inputWidth * BITMAP_SCALE);
		int scaledHeight = (int) (inputHeight * BITMAP_SCALE);

		Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(BITMAP_SCALE, BITMAP_SCALE);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		switch (bit_id) {
		case 0:
			overlay = overlay.copy(Bitmap.Config.ARGB_8888, true);
			break;
		case 1:
			overlay = BlurView.doBlur(overlay, 1, true);
			break;
		case 2:
			overlay = JHLabs_BoxBlurFilter(overlay, 10);
			break;
		case 3:
			overlay = BitmapFilter.changeStyle(overlay, 15, 0.6);
			break;
		case 4:
			overlay = BitmapFilter.changeStyle(overlay, 18, 10, 1);
			break;
		case 5:
			overlay = BitmapFilter.changeStyle(overlay, 6, 2);
			break;
		case 6:
			overlay = blurNativelyPixels(overlay, 2);
			break;
		case 7:
			overlay = blurNatively(overlay, 10);
			break;
		case 8:
			overlay = JHLabs_SmartBlur(overlay);
			break;
		case 9:
			overlay = JHLabs_GaussianBlur(overlay, 15);
			break;
		case 10:
			overlay = JHLabs_MotionType1Blur(overlay);
			break;
		case 11:
			overlay = JHLabs_MotionType2Blur(overlay);
			break;
		case 12:
			overlay = JHLabs_MotionType3Blur(overlay);
			break;
		}

		// Arguments go in as (height, width), so this 87x65 overlay comes back 525 wide and 700
		// tall; callers rescale to mybits.
		return getResizedBitmap(overlay, inputWidth, inputHeight, true);
	}

	/**
	 * Box blur along the horizontal axis only, with alpha premultiplied. The result is ARGB_4444,
	 * which keeps 4 bits per channel.
	 */
	protected Bitmap blurNatively(Bitmap bitmap, int radius) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Cropping to the bitmap's own size leaves its content unchanged.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);

		BoxBlurFilter opRad = new BoxBlurFilter();
		opRad.setHRadius(radius);
		opRad.setPremultiplyAlpha(true);

		return Bitmap.createBitmap(opRad.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);
	}

	protected Bitmap blurNativelyPixels(Bitmap bitmap, int radius) {
		return StackBlur.blurNativelyPixels(bitmap, radius, true);
	}

	/**
	 * Smart blur with a fixed radius of 16 and threshold of 34, returned as ARGB_4444.
	 */
	protected Bitmap JHLabs_SmartBlur(Bitmap bitmap) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);

		SmartBlurFilter fSmart = new SmartBlurFilter();
		fSmart.setRadius(16);
		fSmart.setThreshold(34);

		return Bitmap.createBitmap(fSmart.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);
	}

	/**
	 * The Gaussian radius comes from intencity.
	 */
	protected Bitmap JHLabs_GaussianBlur(Bitmap bitmap, int intencity) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);

		GaussianFilter fGaus = new GaussianFilter(intencity);

		return Bitmap.createBitmap(fGaus.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);
	}

	/**
	 * MotionBlurOp takes distance, angle, rotation and zoom, so this variant uses a distance of 50
	 * only.
	 */
	protected Bitmap JHLabs_MotionType1Blur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);
		MotionBlurOp fMotio = new MotionBlurOp(50, 0, 0, 0);
		return Bitmap.createBitmap(fMotio.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);

	}

	protected Bitmap JHLabs_MotionType2Blur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);

		// Only the rotation argument is set, to 80.
		MotionBlurOp fMotio = new MotionBlurOp(0, 0, 80, 0);
		return Bitmap.createBitmap(fMotio.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);
	}

	/**
	 * Box blur along the vertical axis only, the counterpart of blurNatively.
	 */
	protected Bitmap JHLabs_BoxBlurFilter(Bitmap bitmap, int intencity) {

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);

		BoxBlurFilter opRad = new BoxBlurFilter();
		opRad.setVRadius(intencity);
		opRad.setPremultiplyAlpha(true);

		return Bitmap.createBitmap(opRad.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);
	}

	protected Bitmap JHLabs_MotionType3Blur(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		int[] bytes = AndroidUtils.bitmapToIntArray(bitmap);
		// Only the zoom argument is set, to 0.9.
		MotionBlurOp fMotio = new MotionBlurOp(0, 0, 0, 0.9f);

		return Bitmap.createBitmap(fMotio.filter(bytes, w, h), w, h, Bitmap.Config.ARGB_4444);
	}

	/**
	 * Adds zoom buttons over the editor frame that drive mCamera through zoomCamera.
	 */
	private void enablezoom() {
		zoomControls = new ZoomControls(getApplicationContext());
		zoomControls.setIsZoomInEnabled(true);
		zoomControls.setIsZoomOutEnabled(true);
		zoomControls.setOnZoomInClickListener(new ZoomInClickListener());
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener());
		flEditor.addView(zoomControls);
	}

	class ZoomInClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes false, which zoomCamera handles in its decrement branch.
			zoomCamera(false);
		}
	}

	class ZoomOutClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			zoomCamera(true);
		}
	}

	/**
	 * Steps the camera zoom one unit within 0 to getMaxZoom and writes the parameters back. It
	 * returns without change while mCamera is null.
	 */
	public void zoomCamera(boolean zoomInOrOut) {
		if (mCamera != null) {
			Camera.Parameters parameter = mCamera.getParameters();
			if (parameter.isZoomSupported()) // check if zoom supported by your
												// camera
			{
				int MAX_ZOOM = parameter.getMaxZoom();
				int currnetZoom = parameter.getZoom();
				if (zoomInOrOut && currnetZoom < MAX_ZOOM && currnetZoom >= 0)
					parameter.setZoom(++currnetZoom);
				else if (!zoomInOrOut && currnetZoom <= MAX_ZOOM && currnetZoom > 0) {
					parameter.setZoom(--currnetZoom);

				}

			} else {
				Toast.makeText(getApplicationContext(), "Zoom Not Avaliable", Toast.LENGTH_LONG).show();
			}
			// Parameters are written back even when no step was taken, for example at the zoom
			// limit.
			mCamera.setParameters(parameter);

		}
	}

	/**
	 * Back first closes an open panel, the blur picker before the brush slider. With neither open
	 * it shows a loaded interstitial, whose listener finishes on close, or finishes at once.
	 */
	@Override
	public void onBackPressed() {
		if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
			Include_Effect_Filter.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
			Anim.setDuration(200);
			Include_Effect_Filter.startAnimation(Anim);
		} else if (Include_sliderview.getVisibility() == View.VISIBLE) {
			Include_sliderview.setVisibility(View.GONE);
			Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
			Anim.setDuration(200);
			Include_sliderview.startAnimation(Anim);
		} else {
			imglow.setDrawingCacheEnabled(false);
			if (iad.isLoaded())
				iad.show();
			else
				finish();
			iad.setAdListener(new AdCloseFinishListener());
		}

	}

	class AdCloseFinishListener extends AdListener {

		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}

		@Override
		public void onAdClosed() {
			finish();
		}
	}

	/**
	 * Draws the source into a new ARGB_8888 bitmap through a scale matrix with bitmap filtering. A
	 * 350x262 cache scaled to 700x524 uses factors 2.0 and 2.0.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

		scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

		float scaleX = newWidth / (float) bitmap.getWidth();
		float scaleY = newHeight / (float) bitmap.getHeight();
		float pivotX = 0;
		float pivotY = 0;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

		return scaledBitmap;
	}

	/**
	 * Renders a view into a bitmap sized from the field bit, so a compositing step must have set
	 * bit first. The view is laid out with bit's height as right edge and its width as bottom.
	 */
	public Bitmap loadBitmapFromView(View v) {

		viewBitmap = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), Bitmap.Config.ARGB_8888);
		Log.d("scratchview height", "" + v.getWidth() + " " + v.getHeight());
		Canvas c = new Canvas(viewBitmap);
		v.layout(0, 0, bit.getHeight(), bit.getWidth());
		v.draw(c);
		return viewBitmap;

	}

	/**
	 * Truncates toward zero; 16 dp at density 3.0 gives 48 px.
	 */
	public static int pxFromDp(final Context context, final float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	public void onClickHandler(View view) {
		view.getId();
	}

	/**
	 * Builds the spinner dialog for progress_bar_type and keeps it in pDialog so loadimage can
	 * dismiss it; other ids get null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Loading");
			pDialog.setProgress(2);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.getVolumeControlStream();
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}

	/**
	 * Constants for blurr; blurImage declares its own local BITMAP_SCALE of 0.125 that hides this
	 * one.
	 */
	private static final float BLUR_RADIUS = 7.5f;
	private static final float BITMAP_SCALE = 1.0f;

	/**
	 * Uses the system density, so 300 px at density 2.0 gives 150 dp.
	 */
	public static int pxToDp(final int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Dividing before multiplying truncates. A width of 1080 gives 810 and 1078 gives 807 (269 * 3).
	 */
	private void create43RatioSurface() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int width;
		int height;

		// Portrait uses the full width and a 3:4 height; landscape and square screens use the full
		// height and three quarters of it as width.
		if (metrics.widthPixels < metrics.heightPixels) {
			width = metrics.widthPixels;
			height = (metrics.widthPixels / 4) * 3;
		} else {
			height = metrics.heightPixels;
			width = (metrics.heightPixels / 4) * 3;
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		scratchView.setLayoutParams(layoutParams);
	}

	/**
	 * Last blur result, shared by deFault_blur, BlurThumbApplyTask, GrayClickListener and blurr;
	 * static, so any caller replaces what the others read.
	 */
	static Bitmap outputBitmap;
	static Bitmap viewBitmap;

	/**
	 * Blurs with the RenderScript intrinsic at radius 10, inside its allowed range of up to 25.
	 * With BITMAP_SCALE 1.0 the size does not change, and the result replaces the static
	 * outputBitmap.
	 */
	@SuppressLint("NewApi")
	public static Bitmap blurr(Context context, Bitmap image) {

		Bitmap inputBitmap = Bitmap.createScaledBitmap(image, Math.round(image.getWidth() * BITMAP_SCALE),
				Math.round(image.getHeight() * BITMAP_SCALE), false);
		outputBitmap = Bitmap.createBitmap(inputBitmap);
		RenderScript rs = RenderScript.create(context);
		ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		theIntrinsic.setRadius(10f);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		return outputBitmap;
	}

	/**
	 * Same downscale, blur and rescale path as blurImage with id 1, including the swapped sides
	 * from getResizedBitmap.
	 */
	private Bitmap blurImage(Bitmap bkg) {

		int inputWidth = bkg.getWidth();
		int inputHeight = bkg.getHeight();

		// bitmap factor
		float BITMAP_SCALE = 0.125f;

		int scaledWidth = (int) (inputWidth * BITMAP_SCALE);
		int scaledHeight = (int) (inputHeight * BITMAP_SCALE);

		Bitmap overlay = Bitmap.createBitmap(scaledWidth, scaledHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.scale(BITMAP_SCALE, BITMAP_SCALE);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = BlurView.doBlur(overlay, 1, true);

		return getResizedBitmap(overlay, inputWidth, inputHeight, true);
	}

	/**
	 * The target height comes before the width in this signature.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, boolean willDelete) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// For the 87x65 overlay with newHeight 700 and newWidth 525, scaleWidth is about 6.03 and
		// scaleHeight about 10.77.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

	}

	/**
	 * Scales so the longer side equals maxSize and keeps the ratio, enlarging smaller images too.
	 * 1400x700 has ratio 2.0 and gives 700x350, 700x1400 gives 350x700, and a square goes to the
	 * else branch as maxSize by maxSize.
	 */
	public Bitmap getResizedBitmapp(Bitmap image, int maxSize) {

		int width = image.getWidth();
		int height = image.getHeight();
		float bitmapRatio = (float) width / (float) height;
		if (bitmapRatio > 1) {
			width = maxSize;
			height = (int) (width / bitmapRatio);
		} else {
			height = maxSize;
			width = (int) (height * bitmapRatio);
		}
		return Bitmap.createScaledBitmap(image, width, height, true);

	}

	/**
	 * On API 23 and above, saves at once if storage write permission is held, otherwise requests
	 * it with code 1 and saves from onRequestPermissionsResult. Older versions save directly.
	 */
	private void checkPermission() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Log.e("testing", "Permission is granted");
				save();
			} else {

				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);

				Log.e("testing", "Permission is revoked");
			}
		} else {
			save();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1:
			// An empty grantResults, as when the request is interrupted, is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				save();
			} else {
				Toast.makeText(getApplicationContext(), "Permission Denied, You cannot access External Stroage.",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Writes the flattened layers as a PNG into the save_folder directory under external storage.
	 * It then shows a loaded interstitial, or opens My_ImageView with the file path at once.
	 */
	private void save() {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + getResources().getString(R.string.save_folder));
		// mkdirs leaves an existing folder as it is.
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		// The name uses a random number from 0 to 9999, drawn again while a file has that name.
		String fname;
		do {
			fname = "Image-" + generator.nextInt(n) + ".png";
			file = new File(myDir, fname);
		} while (file.exists());
		// Any failure, including a write error, is printed and told to the user, and no viewer
		// opens.
		try {
			imgoverbitmap = scratchView.getBitmap();
			imgoverbitmap = scaleBitmap(imgoverbitmap, mybits.getWidth(), mybits.getHeight());
			bmp = Bitmap.createBitmap(mybits.getWidth(), mybits.getHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			imglow.setDrawingCacheEnabled(true);
			imglow.buildDrawingCache();
			bit = imglow.getDrawingCache();
			bit = scaleBitmap(bit, mybits.getWidth(), mybits.getHeight());
			canvas.drawBitmap(bit, 0, 0, null);
			canvas.drawBitmap(imgoverbitmap, 0, 0, null);

			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			Toast.makeText(getApplicationContext(), "Your Image:" + fname + " is stored in ColorSpash Folder in sd card",
					Toast.LENGTH_LONG).show();
			out.flush();
			out.close();
			gray.setClickable(true);
			imglow.setDrawingCacheEnabled(false);
			// When the ad shows, the viewer opens from AdCloseOpenViewerListener, which reads the
			// file field set above.
			if (iad.isLoaded())
				iad.show();
			else {
				Intent i = new Intent(getApplicationContext(), My_ImageView.class);
				i.putExtra("imageID", file.getAbsolutePath());
				startActivity(i);
				finish();
			}
			iad.setAdListener(new AdCloseOpenViewerListener());

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Your Image could not be stored", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * When the ad closes, opens the viewer on the saved file under the "imageID" extra and
	 * finishes this activity.
	 */
	class AdCloseOpenViewerListener extends AdListener {

		@Override
		public void onAdOpened() {
			super.onAdOpened();

		}

		@Override
		public void onAdClosed() {
			Intent i = new Intent(getApplicationContext(), My_ImageView.class);
			i.putExtra("imageID", file.getAbsolutePath());
			startActivity(i);
			finish();
		}
	}

	/**
	 * Dispatches the editor's buttons by view id; original and gray use their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_back:
			onBackPressed();
			break;

		case R.id.undo:
			// Undo and redo are both last-in first-out: with paths A, B, C, undo leaves [A, B] and
			// a redo stack [C], and redo restores [A, B, C].
			int sizeofarray = scratchView.mPathList.size();
			if (sizeofarray > 0) {
				moldPathList.add(scratchView.mPathList.remove(sizeofarray - 1));
			} else {
				Toast.makeText(getApplicationContext(), "Can't Undo More", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.redo:
			if (moldPathList.size() > 0) {
				scratchView.mPathList.add(moldPathList.remove(moldPathList.size() - 1));
			} else
				Toast.makeText(getApplicationContext(), "Can't Redo More", Toast.LENGTH_SHORT).show();
			gray.setClickable(true);
			break;

		case R.id.okbtn:
			checkPermission();
			break;

		// Hides both panels and puts the plain mybits in both layers, then deFault_blur rebuilds
		// the default blur. The order matters because deFault_blur reads the scratch view's
		// bitmap.
		case R.id.reset_button:
			Include_sliderview.setVisibility(View.GONE);
			Include_Effect_Filter.setVisibility(View.GONE);
			original.setImageResource(R.drawable.color_unpresed);
			size.setImageResource(R.drawable.brush_off);
			gray.setImageResource(R.drawable.grey_unpresed);
			reset.setImageResource(R.drawable.reset_off);
			blur.setImageResource(R.drawable.blur_off);
			scratchView.setVisibility(View.VISIBLE);
			reset_clicked = true;
			scratchView.resetView();
			scratchView.setScratchAll(false);
			imglow.setImageBitmap(mybits);
			scratchView.setScratchBitmap(mybits);
			gry_clicked = false;
			blur_clicked = false;
			gry_clicked_for_blur = false;
			gray.setClickable(true);
			deFault_blur();
			break;
		// Opens or closes the brush slider and starts it at the current reveal size. It flattens
		// both layers into bmp, reading the scratch bitmap before resetView, and gives bmp back to
		// the scratch view.
		case R.id.size:

			original.setImageResource(R.drawable.color_unpresed);
			size.setImageResource(R.drawable.brush_off);
			gray.setImageResource(R.drawable.grey_unpresed);
			reset.setImageResource(R.drawable.reset_off);
			blur.setImageResource(R.drawable.blur_off);
			size_clicked = true;
			scratchView.setVisibility(View.VISIBLE);
			BrushSize_seekbar_open_close();
			seekk.setProgress(scratchView.mRevealSize);
			imgoverbitmap = scratchView.getBitmap();
			imgoverbitmap = scaleBitmap(imgoverbitmap, mybits.getWidth(), mybits.getHeight());
			bmp = Bitmap.createBitmap(mybits.getWidth(), mybits.getHeight(), Config.ARGB_8888);
			Canvas canvasSize = new Canvas(bmp);
			imglow.setDrawingCacheEnabled(true);
			imglow.buildDrawingCache();
			bit = imglow.getDrawingCache();
			bit = scaleBitmap(bit, mybits.getWidth(), mybits.getHeight());
			canvasSize.drawBitmap(bit, 0, 0, null);
			canvasSize.drawBitmap(imgoverbitmap, 0, 0, null);
			scratchView.resetView();
			scratchView.setScratchAll(false);
			scratchView.setScratchBitmap(bmp);
			gry_clicked = false;
			gry_clicked_for_blur = false;
			blur_clicked = false;
			reset_clicked = false;
			size_clicked = false;
			gray.setClickable(true);
			imglow.setDrawingCacheEnabled(false);
			// Each tap installs a new listener, replacing the previous one.
			seekk.setOnSeekBarChangeListener(new BrushSizeSeekBarListener());
			break;

		case R.id.blur:

			scratchView.setVisibility(View.VISIBLE);
			// Marks that a blur is in use so GrayClickListener draws outputBitmap under the
			// scratch layer.
			blur_clicked = true;
			original.setImageResource(R.drawable.color_unpresed);
			size.setImageResource(R.drawable.brush_off);
			gray.setImageResource(R.drawable.grey_unpresed);
			reset.setImageResource(R.drawable.reset_off);
			blur.setImageResource(R.drawable.blur_off);
			Filter_Thumbs_open_close();
			break;
		// Closes the brush slider only if it is open, so a second tap does not replay the close
		// animation.
		case R.id.ib_brush_size_reject:
			if (Include_sliderview.getVisibility() == View.VISIBLE) {
				Include_sliderview.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				Anim.setDuration(200);
				Include_sliderview.startAnimation(Anim);
			}
			break;
		case R.id.ib_filter_cancel:
			if (Include_Effect_Filter.getVisibility() == View.VISIBLE) {
				Include_Effect_Filter.setVisibility(View.GONE);
				Anim = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				Anim.setDuration(200);
				Include_Effect_Filter.startAnimation(Anim);
			}
			break;

		}
	}

}
