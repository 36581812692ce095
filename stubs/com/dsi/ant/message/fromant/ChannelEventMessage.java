package com.dsi.ant.message.fromant;

import com.dsi.ant.message.EventCode;
import com.dsi.ant.message.ipc.AntMessageParcel;

/** Stand-in for the ANT SDK's ChannelEventMessage: channel number, 0x01, then the event code. */
public class ChannelEventMessage {

    private final EventCode mEventCode;

    public ChannelEventMessage(AntMessageParcel parcel) {
        mEventCode = EventCode.fromRawValue(parcel.getMessageContent()[2] & 0xFF);
    }

    public EventCode getEventCode() {
        return mEventCode;
    }
}
