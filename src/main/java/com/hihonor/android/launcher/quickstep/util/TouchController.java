package com.hihonor.android.launcher.quickstep.util;

import android.view.MotionEvent;

import java.io.PrintWriter;

/**
 * A handler of touches on the drag layer: it may take over a touch sequence from the views.
 */
public interface TouchController {
    /**
     * Handles a touch of the sequence this controller intercepted.
     *
     * @param ev the event
     * @return true if handled
     */
    boolean onControllerTouchEvent(MotionEvent ev);

    /**
     * Whether the controller takes over the touch sequence.
     *
     * @param ev the event
     * @return true to intercept
     */
    boolean onControllerInterceptTouchEvent(MotionEvent ev);

    default void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + getClass().getSimpleName());
    }
}
