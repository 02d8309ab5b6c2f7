package com.hihonor.appmarket.topapps.constant;

import com.hihonor.appmarket.topapps.util.TopAppsLog;

/**
 * Closing of resources whose close failure does not matter.
 */
public final class CloseUtils {
    private static final String TAG = "CloseUtils";

    private CloseUtils() {
    }

    /**
     * Closes a resource, ignoring null and logging a failure.
     *
     * @param closeable resource, may be null
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            TopAppsLog.error(TAG, "closeQuietly: ", e);
        }
    }
}
