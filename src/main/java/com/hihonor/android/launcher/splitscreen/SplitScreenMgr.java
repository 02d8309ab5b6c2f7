package com.hihonor.android.launcher.splitscreen;

/**
 * Process-wide holder of the latest split-screen state, which SplitScreenNotifierEx writes.
 */
public class SplitScreenMgr {
    public final String TAG = "SplitScreenMgr";

    public static volatile SplitScreenMgr instance;

    /**
     * Only 1 counts as split screen. Any other value, including -1 from a missing extra, means not
     * split.
     */
    public int splitStatus = 0;

    public int taskId = -1;

    /**
     * Stays -1 until a direction is saved.
     */
    public volatile int splitScreenDirection = -1;

    public SplitScreenMgr() {
    }

    public static synchronized SplitScreenMgr getInstance() {
        if (instance == null) {
            synchronized (SplitScreenMgr.class) {
                if (instance == null) {
                    instance = new SplitScreenMgr();
                }
            }
        }
        return instance;
    }

    public void changeSplitStatus(int state) {
        this.splitStatus = state;
    }

    public void changeTaskId(int state) {
        this.taskId = state;
    }

    public boolean isInSplitScreenState() {
        boolean result = false;
        if (splitStatus == 1) {
            result = true;
        }
        return result;
    }

    public void saveAppShrunkDirection(int direction) {
        this.splitScreenDirection = direction;
    }

    public int readAppShrunkDirection() {
        return this.splitScreenDirection;
    }
}
