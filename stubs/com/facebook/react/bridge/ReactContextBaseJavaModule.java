package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReactContextBaseJavaModule: a native module made for a React
 * context; the module keeps the context itself where it needs it.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
  }

  @Override
  public void invalidate() {
  }
}
