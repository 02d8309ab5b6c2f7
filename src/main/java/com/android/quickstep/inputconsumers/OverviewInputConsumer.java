package com.android.quickstep.inputconsumers;

import android.view.MotionEvent;

import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.GestureState;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.views.BaseDragLayer;

/**
 * Hands the touches of a gesture to the activity in front (home or recents), which handles them
 * as its own touches.
 *
 * @param <T> the activity
 */
public class OverviewInputConsumer<T extends StatefulActivity<?>> implements InputConsumer {
    private final GestureState mGestureState;

    private final T mActivity;

    private final InputMonitorCompat mInputMonitor;

    private final boolean mStartingInActivityBounds;

    private boolean mTargetHandledTouch;

    public OverviewInputConsumer(GestureState gestureState, T activity,
            InputMonitorCompat inputMonitor, boolean startingInActivityBounds) {
        mGestureState = gestureState;
        mActivity = activity;
        mInputMonitor = inputMonitor;
        mStartingInActivityBounds = startingInActivityBounds;
    }

    @Override
    public int getType() {
        return TYPE_OVERVIEW;
    }

    @Override
    public boolean allowInterceptByParent() {
        return !mTargetHandledTouch;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        BaseDragLayer target = mActivity.getDragLayer();
        if (target == null) {
            return;
        }
        int[] location = new int[2];
        target.getLocationOnScreen(location);
        MotionEvent local = MotionEvent.obtain(ev);
        local.offsetLocation(-location[0], -location[1]);
        boolean handled = target.proxyTouchEvent(local, mStartingInActivityBounds);
        local.recycle();
        if (handled && !mTargetHandledTouch && mInputMonitor != null) {
            // The activity took the gesture: the windows below must not get it too.
            mTargetHandledTouch = true;
            mInputMonitor.pilferPointers();
        }
    }
}
