/*
 * Decides from a stream of touch events whether an upward swipe should enter overview. ACTION_DOWN
 * records a baseline position and time. Each ACTION_MOVE computes velocity and acceleration from
 * the previous sample, and remembers when speed last went below -1. The detector fires only after
 * a distance check, a speed check and a split-mode check all pass. It then calls the listener with
 * true and returns true. The listener is never called with false here.
 */
package com.hihonor.android.launcher.quickstep.util;

import android.content.Context;
import android.view.MotionEvent;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.inputconsumers.InputConsumer;
import com.hihonor.android.launcher.utils.interact.MdmManager;

import java.util.Locale;

public class EnterOverviewStateDetector {
    private static final String TAG = "EnterOverviewStateDetector ";
    /**
     * Units are pixels per millisecond; negative means upward. Moves faster upward than this
     * refresh mLastSpeedTime.
     */
    private static final float GOTO_OVERVIEW_MIN_SPEED = -1.0f;
    private OnEnterOverviewListener mListener;
    private float mLastSpeed = 0.0f;
    private float mLastX = 0.0f;
    private float mLastY = 0.0f;
    private long mLastTime = 0;
    private long mLastSpeedTime = 0;
    private InputConsumer mConsumer;
    /**
     * Screen height, read once at construction and used by the distance check.
     */
    private int mScreenHeight;

    /**
     * A null consumer is replaced by NO_OP, so mConsumer is never null later.
     */
    public EnterOverviewStateDetector(Context context, InputConsumer consumer) {
        mConsumer = (consumer == null || consumer == InputConsumer.NO_OP)
                ? InputConsumer.NO_OP : consumer;
        mScreenHeight = LayoutUtil.getCacheScreenSize(context).y;
    }

    public interface OnEnterOverviewListener {
        /**
         * Called when the gesture is detected to go to overview.
         *
         * @param isInOverview whether overview should be entered
         */
        void onEnterOverviewChanged(boolean isInOverview);
    }

    public void setListener(OnEnterOverviewListener listener) {
        mListener = listener;
    }

    /**
     * Called from onMotionEvent, it will assess if we need to go to overView.
     *
     * @param event onMotionEvent
     */
    public boolean detectToOverview(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastTime = event.getEventTime();
            mLastY = event.getY();
            mLastX = event.getX();
            mLastSpeed = 0.0f;
            mLastSpeedTime = event.getEventTime();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Returns without updating the sample, so the next computed speed spans the whole
            // disabled stretch.
            if (MdmManager.getInstance().isRecentDisabled()) {
                return false;
            }
            boolean isInOverview = false;
            // Divides by the time between events in ms. When two events share a timestamp, the
            // float division gives infinity or NaN rather than throwing.
            float ySpeed = (event.getY() - mLastY) / (event.getEventTime() - mLastTime);
            float xSpeed = (event.getX() - mLastX) / (event.getEventTime() - mLastTime);
            // The signed magnitude is positive when y grows (downward) and negative otherwise. For
            // example, dx=3 and dy=-4 over 1 ms gives a speed of -5.
            float speed = event.getY() > mLastY
                    ? (float) Math.sqrt(ySpeed * ySpeed + xSpeed * xSpeed)
                    : (-(float) Math.sqrt(ySpeed * ySpeed + xSpeed * xSpeed));
            float acceleration = (speed - mLastSpeed) / (event.getEventTime() - mLastTime);
            if (Float.compare(speed, GOTO_OVERVIEW_MIN_SPEED) == -1) {
                mLastSpeedTime = event.getEventTime();
            }
            // The sample is updated before the checks, so the next move is measured against this
            // one whether or not this move fires.
            mLastSpeed = speed;
            mLastY = event.getY();
            mLastX = event.getX();
            mLastTime = event.getEventTime();
            if (!isRecentsViewShowOfDistanceLimit(event)) {
                return isInOverview;
            }
            if (!isRecentsViewShowOfSpeedLimit(event, acceleration, speed)) {
                return isInOverview;
            }
            if (LayoutUtil.isSplitMode()) {
                // Overview is disabled in split mode
                return isInOverview;
            }
            isInOverview = true;
            Logger.dbg(TAG, String
                    .format(Locale.ENGLISH,
                            "getGotoOverViewState return true. we should go to overView state. mListener=%s",
                            mListener));
            if (mListener != null) {
                mListener.onEnterOverviewChanged(isInOverview);
            }
            return isInOverview;
        } else {
            return false;
        }
    }

    private boolean isRecentsViewShowOfDistanceLimit(MotionEvent event) {
        return RecentsAnimUtils.withinDistanceLimitMin(mScreenHeight, event.getY());
    }

    /**
     * Passes if acceleration is above 0.05 while speed is above a floor. The floor is -4 when the
     * swipe starts from the launcher bottom with the app drawer open, and -5 otherwise. It also
     * passes if speed is above -1 and more than 80 ms have gone by since the last sample faster
     * than -1. For example, speed -0.5 with the last fast sample 100 ms ago passes. A third-party
     * home skips the launcher lookup.
     */
    private boolean isRecentsViewShowOfSpeedLimit(MotionEvent event, float acceleration,
            float speed) {
        boolean isRecentsViewShow = false;
        boolean isThirdHome = TouchInteractionService.isThirdHome();
        boolean isFromLauncherBottom = !isThirdHome
                && mConsumer.isFromLauncherBottom();
        Launcher launcher = isThirdHome ? null
                : Launcher.getLauncher();
        boolean isAppsViewVisible = (launcher instanceof DrawerLauncher)
                && ((DrawerLauncher) launcher).isAppsViewVisible();
        if (isFromLauncherBottom && isAppsViewVisible) {
            isRecentsViewShow = (acceleration > 0.05F && speed > -4.0f) || (speed > -1f
                    && (event.getEventTime() - mLastSpeedTime) > 80f);
        } else {
            isRecentsViewShow = (acceleration > 0.05F && speed > -5.0f) || (speed > -1f
                    && (event.getEventTime() - mLastSpeedTime) > 80f);
        }
        return isRecentsViewShow;
    }
}
