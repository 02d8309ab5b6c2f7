/*
 * Handles the first of two swipes in landscape by sharing progress through the TwiceSwipeHelper
 * singleton: ACTION_DOWN records the start point and pointer, ACTION_MOVE checks the offset
 * against the quick-step drag slop and, the first time it passes, shows a retry toast and reports
 * the first move up, and ACTION_UP or ACTION_CANCEL then marks the first trigger and stamps its
 * time. While the helper already reports a first trigger, every event is dropped. It reports the
 * same type as ScreenPinnedInputConsumer.
 */
package com.hihonor.android.launcher.quickstep.inputconsumers;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.INVALID_POINTER_ID;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.quickstep.hwext.TwiceSwipeHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;

/**
 * Input consumer that handles the first of two swipes in landscape.
 */
public class LandScapeTwiceSwipeInputConsumer implements InputConsumer {

    public final PointF mDownPos = new PointF();

    public final Context mContext;

    public final int mTouchSlop;

    /**
     * Pointer id taken at ACTION_DOWN; later moves are processed only while this pointer is still
     * present.
     */
    public int mActivePointerId;

    /**
     * Set once the slop is passed and never cleared in this class, so the toast and first-move
     * report happen at most once per instance.
     */
    public boolean mPassedInitialSlop;

    public LandScapeTwiceSwipeInputConsumer(@NonNull Context context) {
        mContext = context;
        mTouchSlop = Utilities.getQuickStepDragSlopPx();
    }

    @Override
    public int getType() {
        return TYPE_SCREEN_PINNED;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        // Returning early also skips ACTION_DOWN, so mDownPos keeps the point from the previous
        // gesture.
        if (TwiceSwipeHelper.getInstance().getIsFirstTrigger()) {
            return;
        }

        // getAction() keeps pointer-index bits, so secondary-pointer down or up actions fall
        // through to the default case.
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case ACTION_DOWN: {
                mDownPos.set(x, y);
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case ACTION_MOVE: {
                // Offsets use pointer index 0; the active pointer lookup below only decides
                // whether the move is handled.
                float dy = ev.getY() - mDownPos.y;
                float dx = ev.getX() - mDownPos.x;
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                // findPointerIndex returns -1, equal to INVALID_POINTER_ID, when the recorded
                // pointer is not in this event.
                if (pointerIndex == INVALID_POINTER_ID) {
                    break;
                }
                if (!mPassedInitialSlop) {
                    if (RecentsAnimUtils.isMoveOutHotArea(dx, dy, mTouchSlop)) {
                        mPassedInitialSlop = true;
                        TwiceSwipeHelper.getInstance().showRetryToast(mContext);
                        TwiceSwipeHelper.firstMoveUp();
                        Logger.info("LandScapeTwiceSwipeInputConsumer ", "This is first slide up");
                    }
                }
                break;
            }
            case ACTION_UP:
            case ACTION_CANCEL: {
                actionUp(ev);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Cancel is treated like up, so a cancelled swipe that passed the slop still counts as the
     * first trigger.
     */
    public final void actionUp(MotionEvent ev) {
        if (mPassedInitialSlop) {
            TwiceSwipeHelper.getInstance().setIsFirstTrigger(true);
            TwiceSwipeHelper.getInstance().setLastTriggerTime();
        }
    }
}
