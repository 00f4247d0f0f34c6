/*
 * Splash screen that requests an interstitial ad, waits on a background thread, and then either
 * shows the ad or opens MainActivity. When the ad is shown, its close listener opens MainActivity.
 * The back key ends the whole process.
 */
package com.telnonex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Play_screnn extends Activity {

	private static int SPLASH_TIME_OUT = 5000;
	private InterstitialAd iad;
	AdRequest adRequest;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Sets a 32-bit RGBA window format once the window is attached.
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
		// Exits the whole process, not just this activity.
		System.exit(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_screnn);
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.dslrfull));
		adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		new SplashThread().start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Waits on the splash screen, then shows the interstitial or moves on to the main screen
	private class SplashThread extends Thread {
		@Override
		public void run() {
			try {
				// Waits 7000 ms; the finally block posts the UI step even if the sleep is
				// interrupted.
				sleep(7000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Ads and activity starts must run on the UI thread, so the work is posted there.
				runOnUiThread(new AdShowRunnable());
			}
		}

		private class AdShowRunnable implements Runnable {
			@Override
			public void run() {
				if (iad.isLoaded()) {
					iad.show();
				} else {
					finish();
					startActivity(new Intent(Play_screnn.this, MainActivity.class));
				}
				// The listener is attached after show(); its onAdClosed opens MainActivity after
				// the user dismisses the ad.
				iad.setAdListener(new AdCloseListener());
			}

			private class AdCloseListener extends AdListener {

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					finish();
					startActivity(new Intent(Play_screnn.this, MainActivity.class));
				}
			}
		}
	}
}
