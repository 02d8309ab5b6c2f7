package com.hihonor.hianalytics.util;

import com.hihonor.hianalytics.HaConfig;

/**
 * Switches of the SDK.
 */
public final class HiAnalyticTools {
    private HiAnalyticTools() {
    }

    /**
     * @return whether the SDK reports its own statistics
     */
    public static boolean isEnableOwnDataReport() {
        return HaConfig.isEnableOwnDataReport();
    }
}
