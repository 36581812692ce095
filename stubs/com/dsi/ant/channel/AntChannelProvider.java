package com.dsi.ant.channel;

import android.content.Context;
import android.os.RemoteException;

/**
 * Stand-in for the ANT SDK's AntChannelProvider: hands out the channels of one radio. Whoever
 * plays the step monitor reaches the channel that the app acquired with getLastAcquiredChannel.
 */
public class AntChannelProvider {

    private static final int RADIO_CHANNELS = 8;
    private static AntChannel sLastAcquired;

    private int mChannelsAvailable = RADIO_CHANNELS;

    public int getNumChannelsAvailable() throws RemoteException {
        return mChannelsAvailable;
    }

    public boolean isLegacyInterfaceInUse() throws RemoteException {
        return false;
    }

    public AntChannel acquireChannelOnPrivateNetwork(Context context, NetworkKey networkKey)
            throws RemoteException {
        if (mChannelsAvailable == 0) {
            return null;
        }
        sLastAcquired = new AntChannel(RADIO_CHANNELS - mChannelsAvailable--);
        return sLastAcquired;
    }

    public static AntChannel getLastAcquiredChannel() {
        return sLastAcquired;
    }
}
