/*
 * Turns a received push broadcast into a status-bar notification. onReceive reads the message
 * stored under GCMIntentService.EXTRA_MESSAGE and passes it to showNotification. That method
 * builds a notification whose custom layout shows the launcher icon and the message, and which
 * opens SplashAct when tapped. Any exception, such as a broadcast with no extras, is printed and
 * the broadcast is dropped.
 */
package com.renneza.thousandmarathibhaktigeet;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.brabelor.pushnotification.android.GCMIntentService;

import java.util.Date;

public class NotificationMonitor extends BroadcastReceiver {
	ConnectivityManager	connectivityManager;
	NetworkInfo			networkInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			String message = extras.getString(GCMIntentService.EXTRA_MESSAGE);
			showNotification(context, message);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static void showNotification(Context context, String message) {
		// The current time in milliseconds, cast to int, keeps only its low 32 bits and may be
		// negative. It serves as both the notification id and the PendingIntent request code.
		// Messages posted in different milliseconds therefore get separate notifications instead
		// of replacing one another.
		int notificationId = (int) (new Date()).getTime();
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher, message, when);
		context.getString(R.string.app_name);
		Intent notificationIntent;

		notificationIntent = new Intent(context, SplashAct.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing SplashAct is reused and the activities above
		// it are cleared, instead of a second copy being stacked.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// The distinct request code keeps each notification's PendingIntent separate from those of
		// earlier notifications.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, 0);
		RemoteViews contentView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.custom_notification);
		contentView.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
		contentView.setTextViewText(R.id.notification_text, message);
		notification.contentView = contentView;
		notification.contentIntent = pendingIntent;
		// The notification is removed from the status bar once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}
}
