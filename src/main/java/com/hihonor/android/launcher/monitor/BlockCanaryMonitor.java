/*
 * Static gate around the HnMonitor singleton: start and stop do nothing unless
 * IS_NEED_BLOCK_MONITOR is set, which stays false until assigned.
 */
package com.hihonor.android.launcher.monitor;

import com.dorbebex.monitor.HnMonitor;

public class BlockCanaryMonitor {
    public static boolean IS_NEED_BLOCK_MONITOR;

    public static void startMonitor(String task) {
        if (!IS_NEED_BLOCK_MONITOR) {
            return;
        }
        HnMonitor.getInstance().startMonitor(task, 3000L);
    }

    public static void stopMonitor() {
        if (!IS_NEED_BLOCK_MONITOR) {
            return;
        }
        HnMonitor.getInstance().stopMonitor();
    }
}
