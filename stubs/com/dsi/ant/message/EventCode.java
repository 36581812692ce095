package com.dsi.ant.message;

/** Stand-in for the ANT SDK's EventCode: the channel events of the ANT protocol used here. */
public enum EventCode {
    CHANNEL_CLOSED(0x07);

    private final int mRawValue;

    EventCode(int rawValue) {
        mRawValue = rawValue;
    }

    public int getRawValue() {
        return mRawValue;
    }

    /** The event with that code, or null for one not listed. */
    public static EventCode fromRawValue(int rawValue) {
        for (EventCode code : values()) {
            if (code.mRawValue == rawValue) {
                return code;
            }
        }
        return null;
    }
}
