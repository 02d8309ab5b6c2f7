package com.android.quickstep.util;

import android.view.Surface;

import com.android.launcher3.touch.PagedOrientationHandler;

/**
 * The orientation recents is laid out in: the handler of the display rotation recents follows.
 */
public class RecentsOrientedState {
    private PagedOrientationHandler mOrientationHandler = PagedOrientationHandler.PORTRAIT;

    /**
     * Follows the rotation of the display recents is shown in.
     *
     * @param rotation a Surface.ROTATION_* value
     */
    public void update(int rotation) {
        if (rotation == Surface.ROTATION_90) {
            mOrientationHandler = PagedOrientationHandler.LANDSCAPE;
        } else if (rotation == Surface.ROTATION_270) {
            mOrientationHandler = PagedOrientationHandler.SEASCAPE;
        } else {
            mOrientationHandler = PagedOrientationHandler.PORTRAIT;
        }
    }

    public PagedOrientationHandler getOrientationHandler() {
        return mOrientationHandler;
    }
}
