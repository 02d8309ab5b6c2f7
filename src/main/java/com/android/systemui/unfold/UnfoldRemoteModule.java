package com.android.systemui.unfold;

/**
 * Set-up of the unfold transition when its progress comes from another process.
 */
public class UnfoldRemoteModule {
    /**
     * Whether the received progress is filtered (smoothed): it is, since it arrives in steps.
     *
     * @return true
     */
    public static boolean useReceivingFilter() {
        return true;
    }
}
