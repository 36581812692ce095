/*
 * Checks that launching the app registers an AntHmm that can be found under the name "AntHmm" and
 * that reports that same name.
 */
package com.pelnevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchCreatesAntHmmModuleReachableByName() {
        NativeModule module = AppStart.launch().getNativeModule("AntHmm");

        assertTrue(module instanceof AntHmm);
        assertEquals("AntHmm", module.getName());
    }
}
