package com.dsi.ant.message;

import com.dsi.ant.message.fromant.DataMessage;

/**
 * Stand-in for the ANT SDK's ExtendedData: what follows a data message's payload. The sender's
 * channel ID is there only where channel-ID output was enabled; otherwise it is null.
 */
public class ExtendedData {

    private static final int FLAG_CHANNEL_ID = 0x80;

    private final ChannelId mChannelId;

    public ExtendedData(DataMessage message) {
        byte[] content = message.getMessageContent();
        if (content.length >= 14 && (content[9] & FLAG_CHANNEL_ID) != 0) {
            mChannelId = new ChannelId((content[10] & 0xFF) | (content[11] & 0xFF) << 8,
                    content[12], content[13]);
        } else {
            mChannelId = null;
        }
    }

    public ChannelId getChannelId() {
        return mChannelId;
    }
}
