package com.dsi.ant.message;

/** Stand-in for the ANT SDK's LibConfig: which extended data the radio adds to messages. */
public class LibConfig {

    private boolean mEnableChannelIdOutput = false;

    public void setEnableChannelIdOutput(boolean enable) {
        mEnableChannelIdOutput = enable;
    }

    public boolean getEnableChannelIdOutput() {
        return mEnableChannelIdOutput;
    }
}
