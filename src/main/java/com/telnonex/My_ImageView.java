/*
 * Displays a saved image whose file path arrives in the "imageID" extra, and offers back, share
 * and delete buttons. A banner ad and an interstitial are requested when the screen opens. The one
 * onClick method dispatches all three buttons by view id. The back button goes to MainActivity,
 * while the system back key and a successful delete go to My_image_sho.
 */
package com.telnonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class My_ImageView extends Activity implements View.OnClickListener {

	private InterstitialAd iad;
	public static GridView grid;
	Grid_Adpter gridAdapter;
	MainActivity mainActivity;
    String applicationname;
	ImageView delete_gallery, share_gallery, back_gallery;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slpash_thirdscreen);

		// The interstitial starts loading at creation so that it may be ready by the time the user
		// shares.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.dslrfull));
		iad.loadAd(new AdRequest.Builder().build());
		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		context = My_ImageView.this;

		ImageView displayimage = findViewById(R.id.displayimage);
		// Decodes the file at full size with default options; delete and share read the same extra
		// again instead of storing it.
		displayimage.setImageBitmap(BitmapFactory.decodeFile(getIntent().getExtras().getString("imageID"),new BitmapFactory.Options()));
        applicationname=getResources().getString(R.string.app_name);

        back_gallery = findViewById(R.id.back);
        back_gallery.setOnClickListener(this);

        share_gallery = findViewById(R.id.share_icon);
        share_gallery.setOnClickListener(this);

        delete_gallery = findViewById(R.id.delete);
        delete_gallery.setOnClickListener(this);	
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_image, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed() {
		Intent b1 = new Intent(getApplicationContext(), My_image_sho.class);
		// System back clears the stack on the way to My_image_sho, not MainActivity as the back
		// button does.
		b1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(b1);
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			Intent b1 = new Intent(getApplicationContext(), MainActivity.class);
			b1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(b1);
			break;

		case R.id.delete:
			String path = getIntent().getExtras().getString("imageID");

			File fdelete = new File(path);
			// My_image_sho opens only if the file exists and is removed; in every case the delete
			// branch finishes this screen.
			if (fdelete.exists()) {
				if (fdelete.delete()) {
					Log.e("-->", "file Deleted :" + path);

					finish();
					Intent in = new Intent(getApplicationContext(), My_image_sho.class);
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(in);
				} else {
					Log.e("-->", "file not Deleted :" + path);

				}
			}
			finish();

			break;

		case R.id.share_icon:
			
			String path1 = getIntent().getExtras().getString("imageID");
			// Sends the file as a file Uri with a generic image type, through a system chooser.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");

			
			 share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path1)));
			 startActivity(Intent.createChooser(share, "Share Image"));

			 // The chooser is started first; the ad shows only if it has finished loading,
			 // otherwise it is skipped.
			 if (iad.isLoaded()) {
					iad.show();
				}
			break;
		}

	}

}
