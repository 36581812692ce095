package com.facebook.react.modules.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's DeviceEventManagerModule. With no JS runtime, the emitter logs each
 * event and keeps its name and params in order, where whoever plays the JS app reads them.
 */
public class DeviceEventManagerModule {

  public interface RCTDeviceEventEmitter {
    void emit(String eventName, Object data);
  }

  public static class EventLog implements RCTDeviceEventEmitter {
    public final List<String> names = new ArrayList<>();
    public final List<Object> params = new ArrayList<>();

    @Override
    public synchronized void emit(String eventName, Object data) {
      Log.d("ReactNativeJS", "event " + eventName + " " + data);
      names.add(eventName);
      params.add(data);
    }
  }
}
