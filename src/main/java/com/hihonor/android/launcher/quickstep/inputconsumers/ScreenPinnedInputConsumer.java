/*
 * Ends screen pinning after two swipes that each pass the quick-step drag slop, keeping progress
 * in the TwiceSwipeHelper singleton. Each ACTION_DOWN records the start point, drops a first
 * trigger that has timed out, and starts home. On ACTION_UP or ACTION_CANCEL, a swipe past the
 * slop either records the first trigger with its time or, if one is already recorded, clears it
 * and asks SystemUI to stop pinning. LandScapeTwiceSwipeInputConsumer can also set the first
 * trigger, so a landscape first swipe can be followed by a second swipe here.
 */
package com.hihonor.android.launcher.quickstep.inputconsumers;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

import android.content.Context;
import android.graphics.PointF;
import android.os.RemoteException;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.android.systemui.shared.recents.ISystemUiProxy;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.quickstep.hwext.TwiceSwipeHelper;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.ActivityUtil;

/**
 * A non verbose input consumer which only monitors events to end the screen pinning.
 */
public class ScreenPinnedInputConsumer implements InputConsumer {

    public final Context mContext;

    public final ISystemUiProxy mSystemUiProxy;

    /**
     * Start point of the current touch, set on ACTION_DOWN and compared with the up position.
     */
    public final PointF mDownPos = new PointF();

    public final int mTouchSlop;

    public ScreenPinnedInputConsumer(
            @NonNull Context context, @NonNull ISystemUiProxy systemUiProxy) {
        mContext = context;
        mSystemUiProxy = systemUiProxy;
        mTouchSlop = Utilities.getQuickStepDragSlopPx();
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();
                mDownPos.set(x, y);
                // A stale first trigger is cleared here, so an up after the timeout counts as a
                // new first swipe rather than the second.
                if (TwiceSwipeHelper.getInstance().isTriggerTimeOut()) {
                    TwiceSwipeHelper.getInstance().setIsFirstTrigger(false);
                }
                // Home is started on every down, before it is known whether the swipe will pass
                // the slop.
                ActivityUtil.startHome(mContext);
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

    public final void actionUp(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        float dy = y - mDownPos.y;
        float dx = x - mDownPos.x;
        // Swipes that stay inside the slop area change no trigger state at all.
        if (!RecentsAnimUtils.isMoveOutHotArea(dx, dy, mTouchSlop)) {
            return;
        }
        // Second qualifying swipe: the flag is cleared before the call, so the next swipe starts a
        // new pair even if stopping fails.
        if (TwiceSwipeHelper.getInstance().getIsFirstTrigger()) {
            TwiceSwipeHelper.getInstance().setIsFirstTrigger(false);
            stopScreenPinning();
        } else {
            TwiceSwipeHelper.getInstance().setIsFirstTrigger(true);
            TwiceSwipeHelper.getInstance().setLastTriggerTime();
        }
    }

    public final void stopScreenPinning() {
        // On a null proxy nothing happens, and the first trigger has already been cleared by the
        // caller.
        if (mSystemUiProxy == null) {
            return;
        }
        try {
            mSystemUiProxy.stopScreenPinning();
        } catch (RemoteException e) {
            Logger.err("ScreenPinnedConsumer ", "Unable to stop screen pinning ");
        }
    }

    @Override
    public int getType() {
        return TYPE_SCREEN_PINNED;
    }
}
