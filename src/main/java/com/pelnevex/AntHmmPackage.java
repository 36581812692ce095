/*
 * Gives React a single native module, a new AntHmm built on the supplied application context, each
 * time createNativeModules is called.
 */
package com.pelnevex;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the "AntHmm" native module with the React host.
 */
public class AntHmmPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AntHmm(reactContext));
    }
}
