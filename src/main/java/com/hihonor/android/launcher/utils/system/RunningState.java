package com.hihonor.android.launcher.utils.system;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.SystemClock;

import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory facts of the running processes, and the launcher's own memory recycling.
 */
public class RunningState {
    private static final long RECYCLE_INTERVAL_MS = 60 * 1000L;

    private static final long BYTES_PER_KB = 1024L;

    private static long sLastRecycleTime;

    private long mBackgroundProcessMemory;

    /**
     * Returns unused memory of the launcher to the system: at most once a minute unless forced.
     */
    public static synchronized void recycleMemory(boolean isForce) {
        long now = SystemClock.uptimeMillis();
        if (!isForce && sLastRecycleTime != 0 && now - sLastRecycleTime < RECYCLE_INTERVAL_MS) {
            return;
        }
        sLastRecycleTime = now;
        Runtime.getRuntime().gc();
        Logger.dbg("RunningState recycleMemory force:" + isForce);
    }

    /**
     * Sums the memory of the cached background processes.
     */
    public void update(Context context, ActivityManager am) {
        mBackgroundProcessMemory = 0L;
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        List<Integer> pids = new ArrayList<>();
        String ownPackage = context == null ? null : context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                && (ownPackage == null || !ownPackage.equals(process.processName))) {
                pids.add(process.pid);
            }
        }
        if (pids.isEmpty()) {
            return;
        }
        int[] pidArray = new int[pids.size()];
        for (int i = 0; i < pidArray.length; i++) {
            pidArray[i] = pids.get(i);
        }
        Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pidArray);
        if (infos == null) {
            return;
        }
        for (Debug.MemoryInfo info : infos) {
            mBackgroundProcessMemory += info.getTotalPss() * BYTES_PER_KB;
        }
    }

    /**
     * Memory of the cached background processes in bytes, as of the last update.
     */
    public long getBackgroundProcessMemory() {
        return mBackgroundProcessMemory;
    }
}
