package com.dsi.ant.channel;

import com.dsi.ant.message.fromant.MessageFromAntType;
import com.dsi.ant.message.ipc.AntMessageParcel;

/** Stand-in for the ANT SDK's IAntChannelEventHandler: receives what the channel hears. */
public interface IAntChannelEventHandler {
    void onChannelDeath();

    void onReceiveMessage(MessageFromAntType messageType, AntMessageParcel antParcel);
}
