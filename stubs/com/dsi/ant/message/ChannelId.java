package com.dsi.ant.message;

/** Stand-in for the ANT SDK's ChannelId: device number, device type and transmission type. */
public class ChannelId {

    private final int mDeviceNumber;
    private final int mDeviceType;
    private final int mTransmissionType;

    public ChannelId(int deviceNumber, int deviceType, int transmissionType) {
        mDeviceNumber = deviceNumber & 0xFFFF;
        mDeviceType = deviceType & 0xFF;
        mTransmissionType = transmissionType & 0xFF;
    }

    public int getDeviceNumber() {
        return mDeviceNumber;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getTransmissionType() {
        return mTransmissionType;
    }

    @Override
    public String toString() {
        return mDeviceNumber + "/0x" + Integer.toHexString(mDeviceType) + "/" + mTransmissionType;
    }
}
