package com.hihonor.android.launcher.notification;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swipe-to-dismiss of a view such as the popup's notification: what the swiped view tells the
 * swipe and is told by it.
 */
public final class SwipeHelper {
    private SwipeHelper() {
    }

    /**
     * The view side of a swipe.
     */
    public interface Callback {
        View getChildAtPosition(MotionEvent ev);

        boolean canChildBeDismissed(View child);

        boolean isAntiFalsingNeeded();

        void onBeginDrag(View child);

        void onChildDismissed(View child);

        void onDragCancelled(View child);

        void onChildSnappedBack(View child, float targetLeft);

        /**
         * Returns true when the callback drew the progress itself.
         */
        boolean updateSwipeProgress(View animView, boolean dismissable, float swipeProgress);

        /**
         * How much the distance a swipe must go is scaled.
         */
        float getFalsingThresholdFactor();
    }
}
