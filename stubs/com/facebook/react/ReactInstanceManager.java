package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

/**
 * Stand-in for React Native's ReactInstanceManager: builds the React context and registers the
 * native modules of every package in it. It does so at once, on the calling thread.
 */
public class ReactInstanceManager {

  private final Application mApplication;
  private final List<ReactPackage> mPackages;
  private ReactContext mCurrentReactContext;

  ReactInstanceManager(Application application, List<ReactPackage> packages) {
    mApplication = application;
    mPackages = packages;
  }

  public void createReactContextInBackground() {
    ReactApplicationContext context = new ReactApplicationContext(mApplication);
    for (ReactPackage reactPackage : mPackages) {
      for (NativeModule module : reactPackage.createNativeModules(context)) {
        context.registerNativeModule(module);
        Log.i("ReactNative", "created native module " + module.getName());
      }
    }
    mCurrentReactContext = context;
  }

  public ReactContext getCurrentReactContext() {
    return mCurrentReactContext;
  }
}
