package com.dsi.ant.message.fromant;

import com.dsi.ant.message.ipc.AntMessageParcel;

/** Stand-in for the ANT SDK's BurstTransferDataMessage. */
public class BurstTransferDataMessage extends DataMessage {

    public BurstTransferDataMessage(AntMessageParcel parcel) {
        super(parcel);
    }

    @Override
    public MessageFromAntType getMessageType() {
        return MessageFromAntType.BURST_TRANSFER_DATA;
    }
}
