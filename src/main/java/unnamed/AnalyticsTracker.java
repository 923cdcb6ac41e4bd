package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * The app's analytics: events and screen views sent as Google Analytics v3 hits. While a screen is
 * started, events carry its name.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private final Context context;
    private String currentScreen;

    private AnalyticsTracker(Context context) {
        this.context = context;
    }

    /** One tracker per application; a new application gets a new one. */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new AnalyticsTracker(app);
        }
        return instance;
    }

    public void sendEvent(String category, String action, String label, Long value) {
        MapBuilder hit = MapBuilder.createEvent(category, action, label, value);
        if (currentScreen != null) {
            hit.set("&cd", currentScreen);
        }
        EasyTracker.getInstance(context).send(hit.build());
    }

    /** Sends an app view of the screen to the given tracking id. */
    public void startScreen(String trackingId, String screenName) {
        currentScreen = screenName;
        EasyTracker.getInstance(context).send(MapBuilder.createAppView()
                .set("&tid", trackingId).set("&cd", screenName).build());
    }

    /** Later events no longer carry the screen's name. */
    public void stopScreen(String screenName) {
        if (screenName != null && screenName.equals(currentScreen)) {
            currentScreen = null;
        }
    }

    /** An app event: category "app", the name as action, the "item_name" parameter as label. */
    public void logEvent(String name, Bundle params) {
        sendEvent("app", name, params != null ? params.getString("item_name") : null, null);
    }
}
