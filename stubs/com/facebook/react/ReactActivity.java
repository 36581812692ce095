package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for React Native's ReactActivity (the real one loads native libraries that do not
 * load on the JVM): onCreate starts the application's React host and logs the component it runs.
 * No JavaScript runs; whoever plays the JS app reaches the native modules through the context.
 */
public abstract class ReactActivity extends Activity {

  protected String getMainComponentName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactInstanceManager manager =
        ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    if (manager.getCurrentReactContext() == null) {
      manager.createReactContextInBackground();
    }
    Log.i("ReactNative", "Running \"" + getMainComponentName() + "\"");
  }
}
