// Stand-in for Google Analytics v3's EasyTracker: hits are kept in memory instead of being sent.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EasyTracker {
	private static EasyTracker instance;

	private final List<Map<String, String>> sentHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private EasyTracker() {
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void send(Map<String, String> hit) {
		sentHits.add(new HashMap<>(hit));
	}

	// Every hit sent so far, oldest first.
	public List<Map<String, String>> getSentHits() {
		return sentHits;
	}
}
