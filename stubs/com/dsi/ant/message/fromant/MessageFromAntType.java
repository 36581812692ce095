package com.dsi.ant.message.fromant;

/** Stand-in for the ANT SDK's MessageFromAntType: the kinds of message the radio delivers. */
public enum MessageFromAntType {
    BROADCAST_DATA,
    ACKNOWLEDGED_DATA,
    BURST_TRANSFER_DATA,
    CHANNEL_EVENT
}
