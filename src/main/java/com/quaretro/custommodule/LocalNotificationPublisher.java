/*
 * Turns each alarm broadcast into a shown notification. onReceive reads the title and message
 * extras and builds the notification, on a channel where the platform has channels. It then adds a
 * tap action that opens the app with the broadcast's extras. Ids increase with each notification,
 * so a new notification never replaces one shown earlier in the same process.
 */
package com.quaretro.custommodule;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quaretro.R;

/**
 * Receives the alarms that EFYCustomModule.configureLocalNotifications schedules and shows each as
 * a notification.
 */
public class LocalNotificationPublisher extends BroadcastReceiver {
  private static final String CHANNEL_ID = "local_notifications";
  /**
   * The id is static so it keeps counting across receiver instances. It starts again at 0 in a new
   * process, and notify with an id already shown replaces that notification.
   */
  private static int nextNotificationId = 0;

  /**
   * Shows a notification with the intent's "title" and "message". Tapping it opens the app's launch
   * intent with the intent's extras, the userInfo values among them; when the app has no launch
   * intent, tapping it opens nothing.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder builder;
      // Notification channels exist only from API level 26.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
          builder = new Notification.Builder(context, CHANNEL_ID);
      } else {
          builder = new Notification.Builder(context);
      }
      builder.setSmallIcon(R.drawable.ic_notification)
              .setContentTitle(intent.getStringExtra("title"))
              .setContentText(intent.getStringExtra("message"))
              .setAutoCancel(true);
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      if (launchIntent != null) {
          launchIntent.putExtras(intent);
          // Every notification uses request code 0 and the same launch intent, so they all share
          // one PendingIntent, and FLAG_UPDATE_CURRENT gives it the latest broadcast's extras.
          // FLAG_IMMUTABLE is required when targeting API 31 and up.
          builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
      }
      notificationManager.notify(nextNotificationId++, builder.build());
  }
}
