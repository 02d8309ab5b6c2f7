package com.hihonor.android.launcher.utils.system;

/**
 * State shared by the callers that ask for a performance boost on quick-step gestures.
 */
public final class UniPerfIntf {
    /** When the last quick-step boost was asked for (uptime ms); callers ask at most every 400 ms. */
    public static volatile long sLastQuickStepTime;

    private UniPerfIntf() {
    }
}
