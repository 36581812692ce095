package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for React Native's ReactContext: the registry of native modules, which the JS side
 * reaches by name, and the JS modules that Java calls. The only JS module here is the device
 * event emitter, which keeps what it is sent.
 */
public class ReactContext extends ContextWrapper {

  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final DeviceEventManagerModule.EventLog mDeviceEvents =
      new DeviceEventManagerModule.EventLog();

  public ReactContext(Context base) {
    super(base);
  }

  public void registerNativeModule(NativeModule module) {
    mNativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String moduleName) {
    return mNativeModules.get(moduleName);
  }

  public <T> T getJSModule(Class<T> jsInterface) {
    return jsInterface.cast(mDeviceEvents);
  }
}
