package com.brabelor.pushnotification.android;

import android.app.IntentService;
import android.content.Intent;

/**
 * The push service registered in the manifest. Only its message key is used in this app:
 * NotificationMonitor reads the message under EXTRA_MESSAGE. Push delivery itself is not part of
 * this build, so the intents it is handed carry nothing to act on.
 */
public class GCMIntentService extends IntentService
{
    public static final String EXTRA_MESSAGE = "message";

    public GCMIntentService()
    {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
    }
}
