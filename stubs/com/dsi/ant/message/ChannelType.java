package com.dsi.ant.message;

/** Stand-in for the ANT SDK's ChannelType. */
public enum ChannelType {
    BIDIRECTIONAL_SLAVE
}
