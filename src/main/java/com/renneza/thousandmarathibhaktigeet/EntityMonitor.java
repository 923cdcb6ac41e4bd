/*
 * On every broadcast it receives, it starts SplashAct in a new task. It then creates a separate
 * SplashAct object and calls its five setup methods, in a fixed order, with the receiver's
 * context.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EntityMonitor extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent in = new Intent(context, SplashAct.class);
        // A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(in);
        SplashAct splashAct = new SplashAct();
        splashAct.setupBaseScreen(context);
        splashAct.setupSongListScreen(context);
        splashAct.setupFavouritesScreen(context);
        splashAct.setupAboutScreen(context);
        splashAct.setupAdConfig(context);
    }
}
