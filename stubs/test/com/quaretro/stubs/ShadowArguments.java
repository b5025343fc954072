// Robolectric shadow for React Native's Arguments: its native maps and arrays need React Native's
// JNI library, which can't load on this JVM, so it hands out React Native's own Java-only ones.
package com.quaretro.stubs;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Arguments.class)
public class ShadowArguments {
    @Implementation
    protected static WritableMap createMap() {
        // Returns Java-only maps and arrays, while React Native's Arguments gives native-backed
        // WritableNativeMap and WritableNativeArray.
        return new JavaOnlyMap();
    }

    @Implementation
    protected static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}
