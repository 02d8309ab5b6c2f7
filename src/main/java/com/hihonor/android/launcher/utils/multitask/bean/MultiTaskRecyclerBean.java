/*
 * Wraps a single task id, set at construction and read back through getTaskId.
 */
package com.hihonor.android.launcher.utils.multitask.bean;

/**
 * description recyclerbean类
 *
 */
public class MultiTaskRecyclerBean {
    public int mTaskId;

    public MultiTaskRecyclerBean(int taskId) {
        this.mTaskId = taskId;
    }

    public int getTaskId() {
        return mTaskId;
    }
}
