package com.android.quickstep.util;

import android.view.Surface;

import com.android.launcher3.touch.PagedOrientationHandler;

/**
 * The orientation recents is laid out in: the handler of the display rotation recents follows.
 */
public class RecentsOrientedState {
    private PagedOrientationHandler mOrientationHandler = PagedOrientationHandler.PORTRAIT;

    private int mRecentsActivityRotation = Surface.ROTATION_0;

    /**
     * Follows the rotation of the display recents is shown in.
     *
     * @param rotation a Surface.ROTATION_* value
     */
    public void update(int rotation) {
        mRecentsActivityRotation = rotation;
        if (rotation == Surface.ROTATION_90) {
            mOrientationHandler = PagedOrientationHandler.LANDSCAPE;
        } else if (rotation == Surface.ROTATION_270) {
            mOrientationHandler = PagedOrientationHandler.SEASCAPE;
        } else {
            mOrientationHandler = PagedOrientationHandler.PORTRAIT;
        }
    }

    public int getRecentsActivityRotation() {
        return mRecentsActivityRotation;
    }

    public PagedOrientationHandler getOrientationHandler() {
        return mOrientationHandler;
    }
}
