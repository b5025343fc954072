/*
 * Registers the four native modules with React Native. createNativeModules builds one of each on
 * the app's ReactApplicationContext, and the bridge then serves each module to JavaScript under
 * the name its getName() returns.
 */
package com.quaretro.custommodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The package a React Native app's host adds to its packages: it creates the four bridge modules,
 * which JavaScript then reaches through NativeModules by their getName().
 */
public class CustomModulePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // CustomModulePackageTest checks this order. Every module shares the same context.
        return Arrays.<NativeModule>asList(
                new BrotherCustomModule(reactContext),
                new ZebraCustomModule(reactContext),
                new PDF2PNGModule(reactContext),
                new EFYCustomModule(reactContext));
    }

    /**
     * The modules draw no views, so there are no view managers.
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
