// Stand-in for Google Mobile Ads' AdRequest and its Builder; the stand-in ads never fill.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private final boolean childDirected;
	private final List<String> testDevices;

	private AdRequest(Builder builder) {
		childDirected = builder.childDirected;
		testDevices = new ArrayList<>(builder.testDevices);
	}

	public static class Builder {
		private boolean childDirected;
		private final List<String> testDevices = new ArrayList<>();

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			this.childDirected = childDirected;
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		/**
		 * The flag and test devices are kept but never sent, unlike Google Mobile Ads.
		 */
		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
