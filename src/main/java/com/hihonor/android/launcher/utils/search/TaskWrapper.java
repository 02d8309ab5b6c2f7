package com.hihonor.android.launcher.utils.search;

import com.hihonor.android.launcher.Logger;

/**
 * Runs a task so that its failure is logged and does not end the pool's worker thread.
 */
public class TaskWrapper implements Runnable {
    private final Runnable mTask;

    public TaskWrapper(Runnable task) {
        mTask = task;
    }

    @Override
    public void run() {
        if (mTask == null) {
            return;
        }
        try {
            mTask.run();
        } catch (RuntimeException e) {
            Logger.err("TaskWrapper task failed: " + e.getMessage());
        }
    }
}
