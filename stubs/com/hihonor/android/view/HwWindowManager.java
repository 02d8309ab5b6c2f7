/*
 * Stand-in for the device OS framework's HwWindowManager. The foreground task snapshot comes from
 * the hidden android.app.IActivityTaskManager. The maker's remote app transition override is absent:
 * it is reported as not applied.
 */
package com.hihonor.android.view;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.os.RemoteException;
import android.util.Log;
import android.window.RemoteTransition;
import android.window.TaskSnapshot;

import java.util.List;

public class HwWindowManager {
    private static final String TAG = "HwWindowManager";

    public static HwTaskSnapshotWrapper getForegroundTaskSnapshotWrapper(boolean isLowResolution) {
        List<ActivityManager.RunningTaskInfo> tasks = ActivityTaskManager.getInstance().getTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        try {
            TaskSnapshot snapshot = ActivityTaskManager.getService()
                    .getTaskSnapshot(tasks.get(0).taskId, isLowResolution);
            return snapshot == null ? null : new HwTaskSnapshotWrapper(snapshot);
        } catch (RemoteException e) {
            Log.e(TAG, "getForegroundTaskSnapshotWrapper failed", e);
            return null;
        }
    }

    public static boolean overridePendingAppTransitionRemote(RemoteTransition remoteTransition, int remoteAppCount,
            int remoteEventCount, Boolean fromRecents) {
        return false;
    }

    public static boolean setPendingAppTransitionRemoteEnabled(int displayId, int configType, Boolean fromRecents) {
        return false;
    }
}
