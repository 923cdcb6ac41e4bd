package com.brabelor.musiclib.helper;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The player's service. BaseAct binds it and starts it from onServiceConnected, so it outlives the
 * activity; when the app's task is removed it takes down the now-playing notification, which
 * BaseAct posts under notificationId with FLAG_NO_CLEAR.
 */
public class NotificationService extends Service
{
	public static int notificationId = 1001;

	private final IBinder binder = new ServiceBinder();

	public class ServiceBinder extends Binder
	{
		public NotificationService service = NotificationService.this;
	}

	@Override
	public IBinder onBind (Intent intent)
	{
		return binder;
	}

	@Override
	public void onTaskRemoved (Intent rootIntent)
	{
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notificationId);
		stopSelf();
		super.onTaskRemoved(rootIntent);
	}
}
