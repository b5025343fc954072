/*
 * Drives the modules from the command line. System properties grant permissions and set a location
 * fix, and the calls property lists module calls run in order through one Bridge. Afterwards,
 * alarms that are due fire, and the notifications shown, the alarms still scheduled and each sound
 * player's state are printed.
 */
package com.quaretro.custommodule;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the modules as a React Native app does, with Robolectric as the device. Run with
 * mvn -q test -Dtest=Example -Dcalls='[["Module.method", argument, ...], ...]' and, where a call
 * needs them, -Dpermissions=ACCESS_FINE_LOCATION,... -Dlocation=latitude,longitude
 * -Dprinter.search.addresses=127.0.0.2,127.0.0.3 (see README.md). After the calls it fires the
 * alarms that are due and prints the notifications shown, the alarms left and the sounds' players.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    // Sends Android log output to the console beside Bridge's call and reply lines.
    ShadowLog.stream = System.out;
    Application application = RuntimeEnvironment.getApplication();
    for (String permission : System.getProperty("permissions", "").split(",")) {
      if (!permission.isEmpty()) {
        // Names come without the android.permission. prefix, e.g. ACCESS_FINE_LOCATION. Empty
        // entries, such as the single one from an unset property, are skipped.
        shadowOf(application).grantPermissions("android.permission." + permission);
      }
    }
    String location = System.getProperty("location");
    if (location != null) {
      // Applied before the Bridge is built. The value must be latitude,longitude, e.g. 48.85,2.35.
      Bridge.setLocation(Double.parseDouble(location.split(",")[0]), Double.parseDouble(location.split(",")[1]));
    }
    Bridge bridge = new Bridge();
    JSONArray calls = new JSONArray(System.getProperty("calls", "[]"));
    for (int i = 0; i < calls.length(); i++) {
      JSONArray call = calls.getJSONArray(i);
      // Each call is ["Module.method", args...]. The name splits on the dot and the rest of the
      // array becomes the JSON arguments, so ["EFYCustomModule.playLikeSound"] is called with [].
      String[] name = call.getString(0).split("\\.");
      call.remove(0);
      bridge.call(name[0], name[1], call.toString());
    }

    ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
      // Alarms set for a past time, such as a startDate of 1000 s, fire now. Later ones are only
      // listed.
      if (alarm.triggerAtTime <= System.currentTimeMillis()) {
        alarms.fireAlarm(alarm);
      }
    }
    // Lets the fired broadcasts reach LocalNotificationPublisher before the notifications are
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    for (Notification notification : shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
      System.out.println("Notification shown: " + notification.extras.getString(Notification.EXTRA_TITLE) + " / " + notification.extras.getString(Notification.EXTRA_TEXT));
    }
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
      System.out.println("Alarm scheduled for " + new Date(alarm.triggerAtTime));
    }
    for (ShadowMediaPlayer player : bridge.players) {
      System.out.println("Player of " + application.getResources().getResourceEntryName(player.getSourceResId()) + ": " + player.getState());
    }
  }
}
