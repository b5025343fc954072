/*
 * Bridges a React Native app to Android services: short sound effects, alarms that later broadcast
 * to LocalNotificationPublisher, a one-shot location fix, and an image size lookup over HTTP. The
 * two sound methods share one MediaPlayer field. Each calls stopPlayer before replacing it, so a
 * new effect cuts off one that is still playing. Notifications are keyed by the numeric id passed
 * from JavaScript, which becomes the PendingIntent request code, so removeLocalNotifications must
 * be given the same ids that configureLocalNotifications scheduled. Location and image size answer
 * through a Promise; the other methods return nothing to JavaScript.
 */
package com.quaretro.custommodule;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.quaretro.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class EFYCustomModule extends ReactContextBaseJavaModule {
  /**
   * Used by the alarm methods; it is the same context the base class hands out from
   * getReactApplicationContext.
   */
  private final ReactApplicationContext reactContext;
  /**
   * Created on the first getCurrentLocation call and reused by later calls.
   */
  private FusedLocationProviderClient fusedLocationClient;

  EFYCustomModule(ReactApplicationContext context) {
     super(context);
     this.reactContext = context;
  }

  @NonNull
  @Override
  public String getName() {
    // JavaScript reaches this module through NativeModules under this name.
    return "EFYCustomModule";
  }
  /**
   * Holds the player for the latest sound effect. After its completion listener runs, it stays
   * referenced but released, which stopPlayer tolerates.
   */
  private MediaPlayer mp;
  @ReactMethod
  public void playLikeSound() {
      stopPlayer();
      // A fresh player is built on every call, because one released by its own completion listener
      // cannot be started again.
      mp = MediaPlayer.create(getReactApplicationContext(), R.raw.like);
      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
              // Release the MediaPlayer when sound completes
              mp.reset();
              mp.release();
          }
      });
      mp.start();
  }

  @ReactMethod
  public void playBonusSound() {
      stopPlayer();
      mp = MediaPlayer.create(getReactApplicationContext(), R.raw.bonus);
      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
              // Release the MediaPlayer when sound completes
              mp.reset();
              mp.release();
          }
      });
      mp.start();
  }

  /**
   * Stops, resets and releases the current player only while it is playing. Any exception is
   * swallowed so a play request never fails here. For example, a player released by its
   * completion listener throws IllegalStateException from isPlaying.
   */
  private void stopPlayer() {
      try {
          if (mp != null){
              if(mp.isPlaying()) {
                  mp.stop();
                  mp.reset();
                  mp.release();
              }
          }
      } catch (Exception e1){}
  }

  @ReactMethod
  public void configureLocalNotifications(ReadableArray notifications) {
      // Each entry is read for "title", "desc", "id" and "startDate". The "userInfo" map is
      // optional, and its values are read as strings.
      for (int i = 0; i < notifications.size(); i++) {
          ReadableMap notificationInfo = notifications.getMap(i);

          // Creating an intent to launch the BroadcastReceiver
            Intent intent = new Intent(reactContext, LocalNotificationPublisher.class);
            intent.putExtra("title", notificationInfo.getString("title"));
            intent.putExtra("message", notificationInfo.getString("desc"));

            // The userInfo keys become string extras beside "title" and "message", so they travel
            // with the broadcast when the alarm fires.
            ReadableMap userInfo = notificationInfo.getMap("userInfo");
          if (userInfo != null) {
              Bundle bundle = new Bundle();
              ReadableMapKeySetIterator iterator = userInfo.keySetIterator();
              while (iterator.hasNextKey()) {
                  String key = iterator.nextKey();
                  String value = userInfo.getString(key);
                  bundle.putString(key, value);
              }
              intent.putExtras(bundle);
          }

          // The id is the request code. Android ignores Intent extras when matching
          // PendingIntents, so scheduling the same id again finds the existing PendingIntent.
          // FLAG_UPDATE_CURRENT then swaps in the new extras, and the new alarm replaces the old
          // one for that id.
          PendingIntent pendingIntent = PendingIntent.getBroadcast(
                  reactContext,
                  notificationInfo.getInt("id"),
                  intent,
                  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
          );

          // Set the alarm to trigger at a specified time
          AlarmManager alarmManager = (AlarmManager) reactContext.getSystemService(Context.ALARM_SERVICE);
          if (alarmManager != null) {
              // startDate is in seconds and AlarmManager expects wall-clock milliseconds, so
              // 1700000000.5 becomes 1700000000500. RTC_WAKEUP wakes the device at that time, and
              // set lets the system defer delivery on newer Android versions.
              alarmManager.set(
                  AlarmManager.RTC_WAKEUP,
                  (long) (notificationInfo.getDouble("startDate") * 1000),
                  pendingIntent
              );
          }
      }
  }

  @ReactMethod
  public void removeLocalNotifications(@Nullable ReadableArray notification_ids) {
        // A null array from JavaScript does nothing.
        if (notification_ids == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) reactContext.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < notification_ids.size(); i++) {
            int notificationId = notification_ids.getInt(i);
            Intent intent = new Intent(reactContext, LocalNotificationPublisher.class);
            // With FLAG_NO_CREATE, an id with no existing PendingIntent yields null and is
            // skipped, rather than a new one being created just to cancel it. The Intent must name
            // the same receiver class used when scheduling, or the lookup would not match.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(reactContext, notificationId, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
            if (pendingIntent != null && alarmManager != null) {
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well as the alarm makes a later FLAG_NO_CREATE
                // lookup for this id return null.
                pendingIntent.cancel();
            }
        }
  }

  @ReactMethod
  public void getCurrentLocation(Promise promise) {
    if (fusedLocationClient == null) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getReactApplicationContext());
    }

    // The request goes ahead if either fine or coarse location is granted. With neither, the
    // promise is rejected at once and no permission is requested.
    if (ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        promise.reject("Location Manager", "Failed to get location");
        return;
    }
    // This asks for a fresh fix instead of the last known location. The null cancellation token
    // means the request cannot be cancelled from here.
    fusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
            .addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    // A successful task can still hold a null Location when no fix was obtained,
                    // so that case is rejected like a failure.
                    if (task.isSuccessful() && task.getResult() != null) {
                        Location result = task.getResult();
                        // Bearing is reported under "heading", and the timestamp is the fix time
                        // in milliseconds since the epoch.
                        WritableMap locationMap = Arguments.createMap();
                        WritableMap coords = Arguments.createMap();
                        coords.putDouble("latitude", result.getLatitude());
                        coords.putDouble("longitude", result.getLongitude());
                        coords.putDouble("altitude", result.getAltitude());
                        coords.putDouble("accuracy", result.getAccuracy());
                        coords.putDouble("heading", result.getBearing());
                        coords.putDouble("speed", result.getSpeed());
                        locationMap.putMap("coords", coords);
                        locationMap.putDouble("timestamp", result.getTime());
                        promise.resolve(locationMap);
                    } else {
                        promise.reject("Location Manager", "Failed to get location");
                    }
                }
            });
  }

    @ReactMethod
    public void getImageSizeFromUrl(String urlString, Promise promise){
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // If the bytes do not decode as an image, outWidth and outHeight stay at -1, and those
            // values are resolved rather than rejected.
            BitmapFactory.decodeStream(input, null, options);

            WritableMap dimensions = Arguments.createMap();
            dimensions.putInt("width", options.outWidth);
            dimensions.putInt("height", options.outHeight);

            promise.resolve(dimensions);
        } catch (IOException e) {
          // Only IOException, such as a malformed URL or a failed connection, rejects the promise.
          promise.reject("Error getting image size", e);
        } finally {
            // Closes the stream and the socket on success and on failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
