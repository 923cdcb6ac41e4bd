// Stand-in for Facebook Audience Network's AdError: the no-fill error its stand-in banner reports.
package com.facebook.ads;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No Fill");

	private final int errorCode;
	private final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	// BaseAct logs the error by string concatenation.
	@Override
	public String toString() {
		return errorCode + " " + errorMessage;
	}
}
