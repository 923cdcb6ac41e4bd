// Stand-in for Facebook Audience Network's AdSize: the one size BaseAct's banner asks for.
package com.facebook.ads;

public final class AdSize {
	public static final AdSize BANNER_HEIGHT_50 = new AdSize();

	private AdSize() {
	}
}
