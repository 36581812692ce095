package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for React Native's WritableMap: a plain map of numbers, readable back by key. */
public class WritableMap {

  private final Map<String, Number> mValues = new LinkedHashMap<>();

  public void putDouble(String key, double value) {
    mValues.put(key, value);
  }

  public void putInt(String key, int value) {
    mValues.put(key, value);
  }

  public double getDouble(String name) {
    return mValues.get(name).doubleValue();
  }

  public int getInt(String name) {
    return mValues.get(name).intValue();
  }

  @Override
  public String toString() {
    return mValues.toString();
  }
}
