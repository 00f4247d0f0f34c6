// Stand-in for Google Mobile Ads' AdListener: since no ad ever loads, no callback is ever made.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
