/*
 * Stand-in for the device OS framework's task snapshot holder.
 */
package com.hihonor.android.view;

import android.window.TaskSnapshot;

public class HwTaskSnapshotWrapper {
    private final TaskSnapshot mSnapshot;

    public HwTaskSnapshotWrapper(TaskSnapshot snapshot) {
        mSnapshot = snapshot;
    }

    public TaskSnapshot getTaskSnapshot() {
        return mSnapshot;
    }
}
