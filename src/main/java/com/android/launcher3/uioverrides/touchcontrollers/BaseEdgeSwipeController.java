package com.android.launcher3.uioverrides.touchcontrollers;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.TouchController;

/**
 * A touch controller for a swipe up that starts at the bottom edge of the screen (over the
 * navigation bar): the subclass tells whether it takes the swipe and what it does at the end.
 */
abstract class BaseEdgeSwipeController implements TouchController {
    /**
     * The part of the screen height at the bottom where such a swipe starts.
     */
    private static final float BOTTOM_EDGE_FRACTION = 0.06f;

    protected final Launcher mLauncher;

    private final float mTouchSlop;

    private float mDownY;

    private boolean mNoIntercept;

    private boolean mDragging;

    BaseEdgeSwipeController(Launcher launcher) {
        mLauncher = launcher;
        mTouchSlop = ViewConfiguration.get(launcher).getScaledTouchSlop();
    }

    /**
     * Whether a swipe starting with this down event is taken.
     */
    protected abstract boolean canInterceptTouch(MotionEvent ev);

    /**
     * The swipe ended after moving up by the distance.
     *
     * @param distance how far it moved up
     * @param screenHeight the height of the screen
     */
    protected abstract void onSwipeUpEnded(float distance, float screenHeight);

    protected boolean isFromBottomEdge(MotionEvent ev) {
        float height = mLauncher.getResources().getDisplayMetrics().heightPixels;
        return ev.getY() > height * (1 - BOTTOM_EDGE_FRACTION);
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mNoIntercept = !canInterceptTouch(ev);
            mDownY = ev.getY();
            mDragging = false;
            return false;
        }
        if (mNoIntercept) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onControllerTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && mDragging) {
            onSwipeUpEnded(mDownY - ev.getY(), mLauncher.getResources().getDisplayMetrics().heightPixels);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
        }
        return true;
    }
}
