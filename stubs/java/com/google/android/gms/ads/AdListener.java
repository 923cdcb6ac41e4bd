// Stand-in for Google Mobile Ads' AdListener: the callbacks BaseAct, HomeAct, VideoAct and VideoViewAct override.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
