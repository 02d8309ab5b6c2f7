/*
 * Watches the touches of a gesture without passing them on, to turn an upward swipe into a return
 * to home. A down records the start point and opens a velocity tracker. Each later move is tested
 * against the touch slop, and the first move that counts as a swipe pilfers the pointers from the
 * windows below and stops the parent from intercepting. On up or cancel, a swipe that is still
 * above its start closes the system windows and ends the gesture at home, then all per-gesture
 * state is reset so the next down starts fresh.
 */
package com.android.quickstep.inputconsumers;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.GestureState;
import com.android.quickstep.RecentsAnimationDeviceState;
import com.android.quickstep.TaskAnimationManager;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;

/**
 * The swipe over the launcher while a window over it (a dialog, a system window) has the focus:
 * a swipe up closes that window and leaves the launcher on home.
 */
public class OverviewWithoutFocusInputConsumer implements InputConsumer {
    /**
     * Null when the context is not a StatefulActivity, and goHome then skips the activity
     * interface callback.
     */
    private final StatefulActivity mActivity;

    private final GestureState mGestureState;

    private final InputMonitorCompat mInputMonitor;

    private final boolean mDisableHorizontalSwipe;

    private final TaskAnimationManager mTaskAnimationManager;

    /**
     * The touch slop in pixels; both the swipe test and the final go-home test compare upward
     * travel against it.
     */
    private final float mTouchSlop;

    /**
     * Upward travel is measured as the down y minus the current y, so it is positive when the
     * finger rises.
     */
    private final PointF mDownPos = new PointF();

    private VelocityTracker mVelocityTracker;

    /**
     * Set by the first move that counts as a swipe and cleared on up or cancel, so pilferPointers
     * runs at most once per gesture and the parent is blocked from then on.
     */
    private boolean mInterceptedTouch;

    public OverviewWithoutFocusInputConsumer(Context context, RecentsAnimationDeviceState deviceState,
            GestureState gestureState, InputMonitorCompat inputMonitor, boolean disableHorizontalSwipe,
            TaskAnimationManager taskAnimationManager) {
        mActivity = context instanceof StatefulActivity ? (StatefulActivity) context : null;
        mGestureState = gestureState;
        mInputMonitor = inputMonitor;
        mDisableHorizontalSwipe = disableHorizontalSwipe;
        mTaskAnimationManager = taskAnimationManager;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public int getType() {
        return TYPE_OVERVIEW_WITHOUT_FOCUS;
    }

    @Override
    public boolean allowInterceptByParent() {
        return !mInterceptedTouch;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mDownPos.set(ev.getX(), ev.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no down before it, such as after an up or cancel has cleared the
                // tracker, is ignored, so a swipe can't start in the middle of a stream.
                if (mVelocityTracker == null) {
                    return;
                }
                mVelocityTracker.addMovement(ev);
                if (!mInterceptedTouch && isSwipe(ev)) {
                    mInterceptedTouch = true;
                    if (mInputMonitor != null) {
                        mInputMonitor.pilferPointers();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Going home needs an earlier swipe, an up rather than a cancel, and the finger
                // still above its start at lift; with slop 24 and a down at y 1000, a lift at y
                // 990 gives 10, so nothing happens even if the swipe was caught at y 970.
                if (mInterceptedTouch && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mDownPos.y - ev.getY() > mTouchSlop) {
                    goHome();
                }
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mInterceptedTouch = false;
                break;
            default:
                break;
        }
    }

    /**
     * With slop 24, a down at (500, 1000) and a move to (560, 950) give dy 50 and dx 60, which is
     * a swipe only when horizontal swipes are disabled; a downward move makes dy negative and
     * never counts.
     */
    private boolean isSwipe(MotionEvent ev) {
        float dy = mDownPos.y - ev.getY();
        float dx = Math.abs(ev.getX() - mDownPos.x);
        return dy > mTouchSlop && (mDisableHorizontalSwipe || dy > dx);
    }

    /**
     * Closes the focused system windows, finishes any recents animation and marks the end target
     * as HOME before the interface is told, and only when both the activity and an interface
     * exist.
     */
    private void goHome() {
        ActivityManagerWrapper.getInstance().closeSystemWindows("homekey");
        mTaskAnimationManager.finishRunningRecentsAnimation(true);
        mGestureState.setEndTarget(GestureState.GestureEndTarget.HOME);
        if (mActivity != null && mGestureState.getActivityInterface() != null) {
            mGestureState.getActivityInterface().onSwipeUpToHomeComplete(null);
        }
    }
}
