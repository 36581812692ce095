/*
 * Bridges React Native JS to the ANT step-counting MoveService and relays its results back to JS
 * as device events. JS calls initAnt first, which caches the settings and binds MoveService only
 * when the device reports ANT support. Settings and the serial are kept in fields, so values set
 * before the asynchronous bind completes are replayed on connect, and are forwarded at once once
 * bound. The static mMe holds the most recently constructed instance.
 */
package com.pelnevex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dsi.ant.AntSupportChecker;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AntHmm extends ReactContextBaseJavaModule {

    /**
     * Static and overwritten by each constructor call, so the send methods always emit through the
     * latest context.
     */
    private static ReactApplicationContext reactContext;
    static AntHmm mMe;

    //settings from react
    int m_target = 0;
    /**
     * initAnt and setSettings cast ints to byte, so values above 127 wrap negative, e.g. weight
     * 200 is stored as -56.
     */
    byte m_weight = 0;
    byte m_steplen = 0;
    long m_serial = 0;

    AntHmm(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        mMe = this;
    }

    @Override
    public String getName() {
        // JS reaches this module under this name.
        return "AntHmm";
    }

    /**
     * JS listeners subscribe by eventName; params become the event payload.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public void sendFoundDevice(long serialHmm) {
        WritableMap params = Arguments.createMap();
        //convert long serial to double if react does not support long
        params.putDouble("serial", serialHmm);

        sendEvent(reactContext, "ant_hmm_dev_found", params);
    }

    public void sendInitDone() {
        WritableMap params = Arguments.createMap();
        sendEvent(reactContext, "ant_hmm_pm_set", params);
    }

    public void sendRecord(MoveRecord rec) {
        WritableMap params = Arguments.createMap();

        //convert long timestamp to double if it is not supported by react
        params.putDouble("ts", rec.Timestamp);
        params.putInt("steps", rec.Steps);
        sendEvent(reactContext, "ant_hmm_pm_steps", params);
    }

    public void sendRecordsDone() {
        WritableMap params = Arguments.createMap();
        sendEvent(reactContext, "ant_hmm_pm_steps_done", params);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder binder) 
        {
            // Replays the cached values here, because JS may have called setSettings or setSerial
            // before the bind finished.
            mService = ((MoveService.AntLocalBinder) binder).getService();
            mService.setSettings(m_target, m_weight, m_steplen);
            mService.setSerial(m_serial);
        }
        public void onServiceDisconnected(ComponentName className)
        {
        }
    };
    
    MoveService mService = null;

    @ReactMethod
    public void initAnt(int target, int weight, int steplen) {
        m_target = target;
        m_weight = (byte) weight;
        m_steplen = (byte) steplen;

        Log.d("NATIVE_ANT", "init ant");

        // Without ANT support nothing is bound, mService stays null, and the later setters only
        // update the cached fields.
        if(AntSupportChecker.hasAntFeature(reactContext)) {
            Log.d("NATIVE_ANT", "ant supported");

            Intent intent = new Intent(reactContext, MoveService.class);
            // BIND_AUTO_CREATE starts the service if needed; mService is set later in
            // onServiceConnected.
            reactContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        } else {
            Log.d("NATIVE_ANT", "ant NOT supported");
        }

    }

    // On teardown, a JS reload for one, the bind is released, so MoveService does not outlive it.
    @Override
    public void invalidate() {
        // Unbinds only after onServiceConnected has run, since mService is null before then.
        if (mService != null) {
            reactContext.unbindService(mServiceConnection);
            mService = null;
        }
    }

    @ReactMethod
    public void setSettings(int target, int weight, int steplen) {
        m_target = target;
        m_weight = (byte) weight;
        m_steplen = (byte) steplen;
        if (mService != null) {
            mService.setSettings(m_target, m_weight, m_steplen);
        }
    }

    @ReactMethod
    public void setSerial(double serialHmm) {
        // JS numbers arrive as double; the cast drops any fraction and keeps integers up to 2^53
        // exact.
        m_serial = (long)serialHmm;
        Log.d("AntHmm", "serial from react: " + serialHmm + "/" + m_serial);
        if (mService != null) {
            mService.setSerial(m_serial);
        }
    }

}
