package com.dsi.ant.channel;

/** Stand-in for the ANT SDK's NetworkKey: the 8 or 16 bytes of an ANT network key. */
public class NetworkKey {

    private final byte[] mKey;

    public NetworkKey(byte[] key) {
        mKey = key.clone();
    }
}
