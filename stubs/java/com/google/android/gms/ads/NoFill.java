// Stand-in for Google Mobile Ads' ad loading, shared by AdView and InterstitialAd: nothing fills, and the listener hears so on the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
	private AdListener adListener;

	void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	// Posted, so a listener set after loadAd (as HomeAct and VideoAct do) still hears the failure.
	void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}
}
