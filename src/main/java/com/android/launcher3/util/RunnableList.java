package com.android.launcher3.util;

import java.util.ArrayList;

/**
 * Utility class to hold a list of runnable that are run once and then dropped.
 */
public class RunnableList {
    private ArrayList<Runnable> mList = null;
    private boolean mDestroyed = false;

    /**
     * Adds a runnable to this list; after the list was executed the runnable runs at once.
     *
     * @param runnable the action
     */
    public void add(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mDestroyed) {
            runnable.run();
            return;
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mList.add(runnable);
    }

    /**
     * Removes a previously added runnable
     *
     * @param runnable the action
     */
    public void remove(Runnable runnable) {
        if (mList != null) {
            mList.remove(runnable);
        }
    }

    /**
     * Executes all previously added runnable and destroys this list
     */
    public void executeAllAndDestroy() {
        mDestroyed = true;
        executeAllAndClear();
    }

    /**
     * Executes all previously added runnable and clears the list
     */
    public void executeAllAndClear() {
        if (mList != null) {
            ArrayList<Runnable> list = mList;
            mList = null;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                list.get(i).run();
            }
        }
    }

    public boolean isEmpty() {
        return mList == null || mList.isEmpty();
    }
}
