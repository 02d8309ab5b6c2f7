package com.hihonor.android.launcher.quickstep.util;

import com.hihonor.android.launcher.Logger;

/**
 * Records the clear-all task removal of the recents panel: whether it is running and when it
 * started (elapsed realtime), 0 when none runs.
 */
public final class HnRecentTaskCustomUtils {
    private static final String TAG = "HnRecentTaskCustomUtils ";

    private static volatile long sRemoveTaskTime = 0L;

    private static volatile boolean sIsRemovingTask = false;

    private HnRecentTaskCustomUtils() {
    }

    public static void setRemoveTaskTime(long removeTaskTime) {
        sRemoveTaskTime = removeTaskTime;
    }

    public static void setIsRemovingTask(boolean isRemovingTask) {
        Logger.info(TAG + "setIsRemovingTask " + isRemovingTask + " at " + sRemoveTaskTime);
        sIsRemovingTask = isRemovingTask;
    }
}
