package com.dsi.ant.message.ipc;

/** Stand-in for the ANT SDK's AntMessageParcel: the bytes of one message from the radio. */
public class AntMessageParcel {

    private final byte[] mMessageContent;

    public AntMessageParcel(byte[] messageContent) {
        mMessageContent = messageContent;
    }

    public byte[] getMessageContent() {
        return mMessageContent;
    }
}
