/*
 * Stand-in for the device OS framework's HwActivityTaskManager: task snapshots through the hidden
 * android.app.IActivityTaskManager.
 */
package com.hihonor.android.app;

import android.app.ActivityTaskManager;
import android.os.RemoteException;
import android.util.Log;
import android.window.TaskSnapshot;

public class HwActivityTaskManager {
    private static final String TAG = "HwActivityTaskManager";

    public static TaskSnapshot getTaskSnapshot(int taskId, boolean isLowResolution) {
        try {
            return ActivityTaskManager.getService().getTaskSnapshot(taskId, isLowResolution);
        } catch (RemoteException e) {
            Log.e(TAG, "getTaskSnapshot failed for task " + taskId, e);
            return null;
        }
    }
}
