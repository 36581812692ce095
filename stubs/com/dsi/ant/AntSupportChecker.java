package com.dsi.ant;

import android.content.Context;

/** Stand-in for the ANT SDK's AntSupportChecker: asks the Android host whether it has ANT. */
public class AntSupportChecker {

    /** The system feature that a host with an ANT radio reports. */
    public static final String FEATURE_ANT = "com.dsi.ant.feature.radio";

    public static boolean hasAntFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(FEATURE_ANT);
    }
}
