package com.dsi.ant;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dsi.ant.channel.AntChannelProvider;

/**
 * Stand-in for the ANT SDK's AntService, the client of the ANT Radio Service, which is not
 * served here. Binding hands the caller a radio of its own with free channels.
 */
public class AntService {

    private final Radio mRadio;

    public AntService(IBinder binder) {
        mRadio = (Radio) binder;
    }

    public AntChannelProvider getChannelProvider() throws RemoteException {
        return mRadio.mChannelProvider;
    }

    /** Connects on the main looper, later than the call, as a real binding does. */
    public static boolean bindService(Context context, final ServiceConnection connection) {
        final Radio radio = new Radio();
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(
                new ComponentName("com.dsi.ant", AntService.class.getName()), radio));
        return true;
    }

    private static final class Radio extends Binder {
        final AntChannelProvider mChannelProvider = new AntChannelProvider();
    }
}
