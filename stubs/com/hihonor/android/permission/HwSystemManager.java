/*
 * Stand-in for the device OS framework's permission.HwSystemManager (calls into the phone manager
 * app). The memory in use ("getMemoryUsed") is answered from the device's memory, as the phone
 * manager app reads it; this device has no such app for any other call: those answer null (no
 * result).
 */
package com.hihonor.android.permission;

import android.app.ActivityManager;
import android.app.ActivityThread;
import android.os.Bundle;
import android.util.Log;

public class HwSystemManager {
    private static final String TAG = "HwSystemManager";

    public static Bundle callHsmService(String method, Bundle params) {
        if ("getMemoryUsed".equals(method)) {
            return getMemoryUsed();
        }
        Log.w(TAG, "callHsmService " + method + ": no phone manager on this device");
        return null;
    }

    /**
     * The percent of the device's memory in use ("usedPercent"), as ActivityManager.MemoryInfo
     * reports its total and available memory.
     */
    private static Bundle getMemoryUsed() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityThread.currentApplication().getSystemService(ActivityManager.class).getMemoryInfo(memoryInfo);
        Bundle result = new Bundle();
        result.putInt("usedPercent", memoryInfo.totalMem > 0
                ? (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem) : 0);
        return result;
    }
}
