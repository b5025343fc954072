/*
 * Plays the React Native bridge for tests. The constructor registers the package's modules by name
 * and gives Robolectric's MediaPlayer the app's sounds. call finds the named @ReactMethod by
 * reflection and converts the JSON arguments as the bridge would. It passes recording proxies for
 * Callback and Promise parameters, then runs the main looper until a reply arrives. The replies
 * list is shared between the proxies, which may be called on other threads, and the caller.
 */
package com.quaretro.custommodule;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.quaretro.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the React Native bridge's part for the example and the tests: creates the package's modules
 * on a ReactApplicationContext over Robolectric's application, finds a module by getName() as
 * NativeModules does and calls its @ReactMethods by name with JSON arguments. Its Callback and
 * Promise print and record each thing they receive. It also gives MediaPlayer the media info of
 * the app's sounds and keeps the players made, as Robolectric plays only sources it knows.
 */
public class Bridge {
  /**
   * Filled by the create listener in creation order, so index 0 is the first player any module
   * made.
   */
  public final List<ShadowMediaPlayer> players = new ArrayList<>();
  private final Map<String, NativeModule> modules = new HashMap<>();

  public Bridge() {
    ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    for (NativeModule module : new CustomModulePackage().createNativeModules(context)) {
      modules.put(module.getName(), module);
    }
    for (int sound : new int[] {R.raw.like, R.raw.bonus}) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.quaretro/" + sound), new ShadowMediaPlayer.MediaInfo(500, 0));
    }
    // The listener is static, so each new Bridge replaces the last one's, and players made from
    // then on land in this Bridge's list.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
  }

  /**
   * Calls moduleName.methodName with args, a JSON array, and returns the replies, each the name
   * of the Callback or Promise method ("invoke", "resolve", "reject") and what it received. Where
   * the method takes a Callback or Promise, it waits up to a minute for the first reply, running
   * the main looper meanwhile.
   */
  public List<List<Object>> call(String moduleName, String methodName, String args) throws Exception {
    NativeModule module = modules.get(moduleName);
    Method method = null;
    // When several @ReactMethods share the name, the one getMethods lists last is used. An unknown
    // module or method name ends in a NullPointerException below.
    for (Method candidate : module.getClass().getMethods()) {
      if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
        method = candidate;
      }
    }
    JSONArray json = new JSONArray(args);
    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    List<List<Object>> replies = Collections.synchronizedList(new ArrayList<>());
    boolean waitForReply = false;
    // i walks the Java parameters and next walks the JSON values, which skip Callback and Promise
    // slots. For example, for (String, Callback) with args ["x"], "x" fills slot 0 and a recorder
    // fills slot 1.
    for (int i = 0, next = 0; i < types.length; i++) {
      if (types[i] == Callback.class || types[i] == Promise.class) {
        values[i] = recorder(types[i], replies);
        waitForReply = true;
      } else {
        Object value = convert(json.get(next++));
        // JSON gives Integer for 72 and Double for 2000.5. An int parameter takes intValue, so
        // 72.9 becomes 72, and a double parameter takes doubleValue. Booleans, strings, maps and
        // arrays pass as converted.
        values[i] = types[i] == int.class ? ((Number) value).intValue() : types[i] == double.class ? ((Number) value).doubleValue() : value;
      }
    }
    System.out.println("-> " + moduleName + "." + methodName + args);
    method.invoke(module, values);
    // The looper runs at least once even without a Callback or Promise, so work the method posts
    // gets to run. With one, it loops in steps of about 100 ms until the first reply arrives or a
    // minute passes. On timeout it returns the empty list rather than throwing.
    long end = System.currentTimeMillis() + 60000;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // The short real sleep lets replies from background threads land between looper steps.
      Thread.sleep(10);
    } while (waitForReply && replies.isEmpty() && System.currentTimeMillis() < end);
    return replies;
  }

  /**
   * JSON objects become ReadableMaps and arrays ReadableArrays, as React Native hands them on.
   */
  private static Object convert(Object json) throws Exception {
    if (json instanceof JSONObject) {
      List<Object> keysAndValues = new ArrayList<>();
      for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
        String key = keys.next();
        keysAndValues.add(key);
        keysAndValues.add(convert(((JSONObject) json).get(key)));
      }
      // JavaOnlyMap.of takes alternating keys and values.
      return JavaOnlyMap.of(keysAndValues.toArray());
    }
    if (json instanceof JSONArray) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < ((JSONArray) json).length(); i++) {
        list.add(convert(((JSONArray) json).get(i)));
      }
      return JavaOnlyArray.from(list);
    }
    // JSONObject.NULL becomes Java null, as in removeLocalNotifications([null]). Numbers, strings
    // and booleans pass unchanged.
    return json == JSONObject.NULL ? null : json;
  }

  private static Object recorder(Class<?> type, List<List<Object>> replies) {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
      @Override
      public Object invoke(Object proxy, Method method, Object[] args) {
        // A reply is the method's name followed by its arguments, with a varargs array such as
        // Callback.invoke's spread out. So invoke("Error") records [invoke, Error], and invoke()
        // records [invoke].
        List<Object> reply = new ArrayList<>(Collections.singletonList(method.getName()));
        for (Object arg : args == null ? new Object[0] : args) {
          reply.addAll(arg instanceof Object[] ? Arrays.asList((Object[]) arg) : Collections.singletonList(arg));
        }
        System.out.println("<- " + reply);
        replies.add(reply);
        // Every Callback and Promise method returns void, so null is enough.
        return null;
      }
    });
  }

  /**
   * Gives the device a fresh GPS fix.
   */
  public static void setLocation(double latitude, double longitude) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(latitude);
    fix.setLongitude(longitude);
    fix.setTime(System.currentTimeMillis());
    // Both clocks are stamped with now, so the fix reads as fresh whichever one a reader checks.
    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    Context context = RuntimeEnvironment.getApplication();
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
  }
}
