// Stand-in for Google Analytics v3's MapBuilder: builds the hit maps that EasyTracker.send records.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> map = new HashMap<>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		// Keys are plain names like "hitType" here, unlike Google Analytics v3's Fields names like
		// "&t".
		MapBuilder builder = new MapBuilder().set("hitType", "event");
		builder.set("category", category).set("action", action).set("label", label);
		if (value != null) {
			builder.set("value", value.toString());
		}
		return builder;
	}

	public static MapBuilder createAppView() {
		return new MapBuilder().set("hitType", "appview");
	}

	public MapBuilder set(String key, String value) {
		map.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return new HashMap<>(map);
	}
}
