package com.hihonor.android.launcher.quickstep;

import android.view.MotionEvent;

/**
 * Listens to the touch interaction of the recents gestures: may take a touch before the gesture
 * handling sees it, and is told when the recents menu is about to be toggled.
 */
public interface TouchInterationListener {
    /**
     * @param ev the touch
     * @return true if the listener takes the touch, so no gesture is started from it
     */
    boolean onInterceptTouch(MotionEvent ev);

    /**
     * The recents menu is about to be toggled.
     */
    void onPrepareMenu();
}
