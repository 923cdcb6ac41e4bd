// Stand-in for Google Mobile Ads' InterstitialAd: it never loads, and the failure reaches the listener later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private final NoFill noFill = new NoFill();

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		noFill.setAdListener(adListener);
	}

	public void loadAd(AdRequest adRequest) {
		noFill.loadAd();
	}

	public boolean isLoaded() {
		return false;
	}

	// Nothing is ever loaded, so there is nothing to show.
	public void show() {
	}
}
