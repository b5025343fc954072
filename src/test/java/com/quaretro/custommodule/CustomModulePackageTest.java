/*
 * Checks that the package creates exactly four modules, in this order, under the names JavaScript
 * and Bridge look them up by.
 */
package com.quaretro.custommodule;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CustomModulePackageTest {
  @Test
  public void createsTheFourModulesUnderTheirJavaScriptNames() {
    List<String> names = new ArrayList<>();
    // A plain context over Robolectric's application is enough to create the modules.
    for (NativeModule module : new CustomModulePackage().createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()))) {
      names.add(module.getName());
    }
    assertEquals(Arrays.asList("BrotherCustomModule", "ZebraCustomModule", "PDF2PNGModule", "EFYCustomModule"), names);
  }
}
