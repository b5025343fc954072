/*
 * Tests EFYCustomModule through Bridge on Robolectric's device. Sounds are checked through the
 * players Bridge records, and notifications through the shadow AlarmManager's alarms and what
 * shows once one fires. Location depends on granted permissions and a simulated fix. Image
 * measuring runs against a one-request HTTP server on a loopback socket. setUp gives each test a
 * fresh Bridge and alarm shadow.
 */
package com.quaretro.custommodule;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.quaretro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EFYCustomModuleTest {
  private Application application;
  private Bridge bridge;
  private ShadowAlarmManager alarms;

  @Before
  public void setUp() {
    application = RuntimeEnvironment.getApplication();
    bridge = new Bridge();
    alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
  }

  @Test
  public void playsTheBonusSoundAfterStoppingTheLikeSound() throws Exception {
    bridge.call("EFYCustomModule", "playLikeSound", "[]");
    bridge.call("EFYCustomModule", "playBonusSound", "[]");
    // Index 0 is the like player and 1 the bonus player, in creation order. The like player being
    // in END shows it was released, not only stopped, before the bonus one started.
    assertEquals(R.raw.like, bridge.players.get(0).getSourceResId());
    assertEquals(ShadowMediaPlayer.State.END, bridge.players.get(0).getState());
    assertEquals(R.raw.bonus, bridge.players.get(1).getSourceResId());
    assertEquals(ShadowMediaPlayer.State.STARTED, bridge.players.get(1).getState());
  }

  @Test
  public void showsAScheduledNotificationWhenItsAlarmFires() throws Exception {
    // startDate is in seconds and the alarms are set at startDate times 1000 ms. For example,
    // 2000.5 becomes 2000500, which shows the fraction is kept rather than truncated.
    bridge.call("EFYCustomModule", "configureLocalNotifications", "[[{id: 1, title: 'Hello', desc: 'It is time', startDate: 1000, userInfo: {screen: 'home'}},"
        + " {id: 2, title: 'Later', desc: 'Tomorrow', startDate: 2000.5}]]");
    List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
    assertEquals(2, scheduled.size());
    assertEquals(1000000L, scheduled.get(0).triggerAtTime);
    assertEquals(2000500L, scheduled.get(1).triggerAtTime);
    // The alarm's PendingIntent carries userInfo's keys as top-level extras, so screen is read
    // straight off the saved intent.
    assertEquals("home", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("screen"));

    // The broadcast reaches LocalNotificationPublisher only once the main looper idles.
    alarms.fireAlarm(scheduled.get(0));
    shadowOf(Looper.getMainLooper()).idle();
    List<Notification> shown = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    assertEquals(1, shown.size());
    assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    assertEquals("It is time", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void removesScheduledNotificationsById() throws Exception {
    bridge.call("EFYCustomModule", "configureLocalNotifications", "[[{id: 1, title: 'a', desc: 'a', startDate: 1000}, {id: 2, title: 'b', desc: 'b', startDate: 2000}]]");
    // An unknown id (99) and a null list are both accepted. Only id 1's alarm goes, leaving the
    // one at 2000 s.
    bridge.call("EFYCustomModule", "removeLocalNotifications", "[[1, 99]]");
    bridge.call("EFYCustomModule", "removeLocalNotifications", "[null]");
    assertEquals(1, alarms.getScheduledAlarms().size());
    assertEquals(2000000L, alarms.getScheduledAlarms().get(0).triggerAtTime);
  }

  @Test
  public void resolvesAFreshLocationOnlyWithPermissionAndAFix() throws Exception {
    // Both without permission and, after coarse permission is granted, without a fix, the promise
    // rejects with this same code and message.
    List<Object> rejected = Arrays.asList("reject", "Location Manager", "Failed to get location");
    assertEquals(rejected, bridge.call("EFYCustomModule", "getCurrentLocation", "[]").get(0));
    shadowOf(application).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
    assertEquals(rejected, bridge.call("EFYCustomModule", "getCurrentLocation", "[]").get(0));

    // A fix stamped now. The timestamp check below allows a minute either way.
    Bridge.setLocation(48.85, 2.35);
    List<Object> reply = bridge.call("EFYCustomModule", "getCurrentLocation", "[]").get(0);
    assertEquals("resolve", reply.get(0));
    ReadableMap location = (ReadableMap) reply.get(1);
    assertEquals(48.85, location.getMap("coords").getDouble("latitude"), 1e-9);
    assertEquals(2.35, location.getMap("coords").getDouble("longitude"), 1e-9);
    assertEquals(System.currentTimeMillis(), location.getDouble("timestamp"), 60000);
  }

  @Test
  public void measuresAnImageAtAUrlAndClosesTheConnection() throws Exception {
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
    // Listens on a free loopback port with a backlog of 1. The server thread answers one request
    // with the PNG and keeps its socket open, so the test can see whether the module closed its
    // end.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      CompletableFuture<Socket> served = CompletableFuture.supplyAsync(() -> {
        try {
          Socket socket = server.accept();
          BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
          // Reads the request line and headers up to the blank line that ends them, before
          // answering.
          while (!request.readLine().isEmpty()) {
            // The request's headers
          }
          socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
          socket.getOutputStream().write(png.toByteArray());
          return socket;
        } catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      });
      List<Object> reply = bridge.call("EFYCustomModule", "getImageSizeFromUrl", "['http://127.0.0.1:" + server.getLocalPort() + "/image.png']").get(0);
      assertEquals("resolve", reply.get(0));
      assertEquals(7, ((ReadableMap) reply.get(1)).getInt("width"));
      assertEquals(5, ((ReadableMap) reply.get(1)).getInt("height"));
      // read returning -1 within two seconds means the module closed the connection. One left open
      // would time out and throw instead.
      try (Socket socket = served.get()) {
        socket.setSoTimeout(2000);
        assertEquals(-1, socket.getInputStream().read());
      }
    }
    // A string that is not a URL makes the promise reject.
    assertEquals("reject", bridge.call("EFYCustomModule", "getImageSizeFromUrl", "['not a url']").get(0).get(0));
  }
}
