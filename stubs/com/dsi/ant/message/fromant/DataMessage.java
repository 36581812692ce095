package com.dsi.ant.message.fromant;

import com.dsi.ant.message.ipc.AntMessageParcel;

import java.util.Arrays;

/**
 * Stand-in for the ANT SDK's DataMessage: a channel number, the 8-byte payload, then any
 * extended data.
 */
public abstract class DataMessage {

    private final byte[] mMessageContent;

    protected DataMessage(AntMessageParcel parcel) {
        mMessageContent = parcel.getMessageContent();
    }

    public byte[] getPayload() {
        return Arrays.copyOfRange(mMessageContent, 1, 9);
    }

    public byte[] getMessageContent() {
        return mMessageContent.clone();
    }

    public abstract MessageFromAntType getMessageType();
}
