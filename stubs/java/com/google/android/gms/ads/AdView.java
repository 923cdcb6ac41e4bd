// Stand-in for Google Mobile Ads' banner AdView: no ad ever fills, and the failure reaches the listener later on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private AdSize adSize;
	private String adUnitId;
	private final NoFill noFill = new NoFill();

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		noFill.setAdListener(adListener);
	}

	public void loadAd(AdRequest adRequest) {
		noFill.loadAd();
	}
}
