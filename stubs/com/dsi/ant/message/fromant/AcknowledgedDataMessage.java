package com.dsi.ant.message.fromant;

import com.dsi.ant.message.ipc.AntMessageParcel;

/** Stand-in for the ANT SDK's AcknowledgedDataMessage. */
public class AcknowledgedDataMessage extends DataMessage {

    public AcknowledgedDataMessage(AntMessageParcel parcel) {
        super(parcel);
    }

    @Override
    public MessageFromAntType getMessageType() {
        return MessageFromAntType.ACKNOWLEDGED_DATA;
    }
}
