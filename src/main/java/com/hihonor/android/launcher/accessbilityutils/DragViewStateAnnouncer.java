package com.hihonor.android.launcher.accessbilityutils;

import android.view.View;

/**
 * Tells the screen reader what happens to a dragged item: each new announcement replaces the one
 * waiting, and completing the drag says the last one at once.
 */
public class DragViewStateAnnouncer implements Runnable {
    private static final int TIMEOUT_SEND_ACCESSIBILITY_EVENT = 200;

    private final View mTargetView;

    private DragViewStateAnnouncer(View view) {
        mTargetView = view;
    }

    /**
     * Makes an announcer for a view, or null when the screen reader is off.
     *
     * @param view the dragged view
     * @return the announcer, or null
     */
    public static DragViewStateAnnouncer createFor(View view) {
        if (view != null && TalkBackUtils.isTalkbackEnabled()) {
            return new DragViewStateAnnouncer(view);
        }
        return null;
    }

    /**
     * Says a text after a short delay, replacing the one waiting.
     *
     * @param msg the text
     */
    public void announce(CharSequence msg) {
        mTargetView.setContentDescription(msg);
        mTargetView.removeCallbacks(this);
        mTargetView.postDelayed(this, TIMEOUT_SEND_ACCESSIBILITY_EVENT);
    }

    /**
     * Drops the waiting announcement.
     */
    public void cancel() {
        mTargetView.removeCallbacks(this);
    }

    @Override
    public void run() {
        mTargetView.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Says the last text at once, as the drag is done.
     */
    public void completeAction() {
        cancel();
        run();
    }
}
