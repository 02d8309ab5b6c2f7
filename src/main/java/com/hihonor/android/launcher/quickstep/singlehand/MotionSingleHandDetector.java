/*
 * Detects a pause in a sideways swipe near the bottom edge and reports it at most once per gesture
 * to a registered OnMotionPauseListener. onMotionEvent records the start X on DOWN. On MOVE it
 * calls updatePauseStatus, which sets the edge-region flags, and then addMotionEvent, which
 * derives the velocity in pixels per millisecond between consecutive events. From there
 * checkMotionPaused classifies the sample and updatePaused applies the latch and calls the
 * listener. UP and CANCEL call clear, which also drops the listener, so it has to be set again for
 * each gesture. getInstance hands out a shared instance built in the harder-to-trigger mode.
 */
package com.hihonor.android.launcher.quickstep.singlehand;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimUtils;
import com.hihonor.android.launcher.utils.LauncherReporterUtils;

/**
 * Keeps per-gesture state in fields, so one instance follows one touch stream at a time.
 */
public class MotionSingleHandDetector {

    /**
     * Created lazily by getInstance; the field is public and not final.
     */
    public static MotionSingleHandDetector sInstance;

    /**
     * Set only while lazy mode is enabled and reset to null by clear.
     */
    public MotionSingleHandDetector.OnMotionPauseListener mOnMotionPauseListener;

    /**
     * The speed thresholds are compared with velocities in pixels per millisecond, using
     * getDimension values in pixels.
     */
    public final float mSpeedVerySlow;
    public final float mSpeedSomewhatFast;

    /**
     * Recomputed on every move; the X flag needs enough horizontal travel and the Y flag needs the
     * finger close to the bottom edge.
     */
    public boolean mIsMeetXLimit;
    public boolean mIsMeetYLimit;
    /**
     * True unless both limits are met; while true, updatePaused changes nothing.
     */
    public boolean mIsDisallowPause;
    public boolean mIsPaused;
    /**
     * Latches at the first reported pause, so a gesture triggers at most once until clear.
     */
    public boolean mIsHasEverBeenPaused;

    public float mHorizontalLimit;
    public float mVerticalLimit;
    public int mScreenWidth;
    public int mScreenHeight;
    /**
     * The time velocity must stay very slow before a pause counts in harder mode. A value of 0
     * makes the first very-slow sample count.
     */
    public long mSingleHandTriggerTimeOut;

    /**
     * The event time of the first very-slow sample in the current slow run, or 0 when there is no
     * run.
     */
    public long mSlowStartTime;
    public final boolean mIsMakePauseHarderToTrigger;

    /**
     * 0 means no sample has been recorded since construction or the last clear.
     */
    public long mPreviousTime = 0;
    public Float mPreviousPosition = null;
    public Float mPreviousVelocity = null;
    /**
     * The X at DOWN, or at the first move if no DOWN was seen.
     */
    public Float mFirstPosition = null;

    public MotionSingleHandDetector(boolean isMakePauseHarderToTrigger) {
        Context context = LauncherApplication.getActiveInstance();
        Point screenPoint = LayoutUtil.getScreenRealSize(context);
        Resources resources = context.getResources();
        mSpeedVerySlow = resources.getDimension(R.dimen.single_hand_very_slow_speed);
        mSpeedSomewhatFast = resources.getDimension(R.dimen.single_hand_fast_speed);
        mScreenWidth = screenPoint.x;
        mScreenHeight = screenPoint.y;
        mIsMakePauseHarderToTrigger = isMakePauseHarderToTrigger;

        // Example for a 1080 by 2400 screen. Without quick switch the horizontal limit is 360 px,
        // the vertical limit comes from a dimension and the hold time is 0. With quick switch the
        // limits are 216 px and 240 px and a 300 ms hold is needed.
        if (!RecentsAnimUtils.isNeedQuickSwitch()) {
            mSingleHandTriggerTimeOut = 0;
            mHorizontalLimit = mScreenWidth * 0.33333334F;
            mVerticalLimit = resources.getDimension(R.dimen.single_hand_vertical_limit);
        } else {
            mHorizontalLimit = mScreenWidth * 0.2F;
            mVerticalLimit = mScreenHeight * 0.1F;
            mSingleHandTriggerTimeOut = 300L;
        }
    }

    /**
     * 获取MotionSingleHandDetector实例
     *
     * @return 返回 MotionSingleHandDetector 单例对象
     */
    public static synchronized MotionSingleHandDetector getInstance() {
        // Synchronized creation yields a single shared instance, always in the harder-to-trigger
        // mode.
        if (sInstance == null) {
            sInstance = new MotionSingleHandDetector(true);
        }
        return sInstance;
    }

    /**
     * 设置OnMotionPauseListener
     *
     * @param motionPauseListener 监听器
     * @param context             上下文
     */
    public void setSingleHandPauseListener(final @Nullable MotionSingleHandDetector.OnMotionPauseListener motionPauseListener, final Context context) {
        // When lazy mode is off, any earlier listener is kept rather than replaced.
        if (!SingleHandVerified.isLazyModeEnable(context)) {
            Logger.info("MotionSingleHandDetector setOnMotionPauseListener lazeMode is not enable,no listener");
            return;
        }
        mOnMotionPauseListener = motionPauseListener;
    }

    /**
     * 触摸事件传递
     *
     * @param motionEvent 触屏事件
     */
    public void onMotionEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.info("onMotionEvent MotionEvent is null");
            return;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN resets the gesture flags but leaves velocity state to the clear done on the
                // previous UP or CANCEL.
                mFirstPosition = motionEvent.getX();
                LauncherAnimUtils.setIsSingleHandGestureDoing(false);
                LauncherAnimUtils.setIsJustProcessedSingleHand(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // clear drops the listener as well, so the next gesture needs
                // setSingleHandPauseListener again.
                clear();
                break;
            case MotionEvent.ACTION_MOVE:
                updatePauseStatus(motionEvent);
                break;
            default:
                break;
        }
    }

    public final void updatePauseStatus(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.info("updatePauseStatus MotionEvent is null");
            return;
        }
        // The limit flags are updated first, so any pause the velocity check reports is judged
        // against this move event.
        if (mFirstPosition == null) {
            mFirstPosition = motionEvent.getX();
        }

        float eventPositionX = motionEvent.getX();
        float eventPositionY = motionEvent.getY();
        // Example: with an X limit of 360, a start X of 100 and a current X of 470, the travel is
        // 370, so the limit is met. With a height of 2400, a Y of 2300 and a vertical limit of
        // 240, the bottom gap is 100 ≤ 240, so that limit is met too.
        mIsMeetXLimit = (Math.abs(eventPositionX - mFirstPosition) >= mHorizontalLimit);
        mIsMeetYLimit = ((mScreenHeight - eventPositionY) <= mVerticalLimit);
        mIsDisallowPause = !(mIsMeetXLimit & mIsMeetYLimit);

        addMotionEvent(motionEvent);
    }

    public final void addMotionEvent(MotionEvent motionEvent) {
        if (mFirstPosition == null) {
            mFirstPosition = motionEvent.getX();
        }
        float eventPositionX = motionEvent.getX();
        long eventEventTime = motionEvent.getEventTime();

        if (mPreviousTime != 0 && mPreviousPosition != null) {
            // Clamping to 1 ms avoids a division by zero for events with the same timestamp. For
            // example, a 10 px move over 5 ms gives 2 px/ms.
            long eventTimeDuration = Math.max(1, eventEventTime - mPreviousTime);
            float velocity = (eventPositionX - mPreviousPosition) / eventTimeDuration;
            // Two velocities are needed, so the third move after a clear is the first one that can
            // be checked.
            if (mPreviousVelocity != null) {
                checkMotionPaused(velocity, mPreviousVelocity, eventEventTime, motionEvent);
            }
            mPreviousVelocity = velocity;
        }
        mPreviousTime = eventEventTime;
        mPreviousPosition = eventPositionX;
    }

    /**
     * 手指滑动方向 true 向右
     *
     * @return 是否向右
     */
    public final boolean isSingleHandRight() {
        // Before any move sample, the direction reads as left.
        if (mPreviousPosition == null) {
            return false;
        }
        // A positive net X displacement from the first position counts as right; zero counts as
        // left.
        return Float.compare(mPreviousPosition - mFirstPosition, 0) > 0;
    }

    public final void checkMotionPaused(float velocity, float previousVelocity, long time, MotionEvent motionEvent) {
        float mAbsVelocity = Math.abs(velocity);
        float mAbsPreviousVelocity = Math.abs(previousVelocity);
        // A sign flip never counts as a pause, and a zero velocity is treated as non-negative.
        boolean isDirectionChange = (Float.compare(velocity, 0) < 0) != (Float.compare(previousVelocity, 0) < 0);
        boolean isPaused = false;
        if (!isDirectionChange) {
            boolean isVelocityVerySlow = Float.compare(mAbsVelocity, mSpeedVerySlow) < 0;
            boolean isPreviousVelocityVerySlow = Float.compare(mAbsPreviousVelocity, mSpeedVerySlow) < 0;
            boolean isBothVerySlow = isVelocityVerySlow && isPreviousVelocityVerySlow;

            boolean isSlowEnough = isBothVerySlow;
            // This is a relative-deceleration test. For example, a previous speed of 2.0 and a
            // current speed of 1.0 give 1.0 < 1.2, so the sample is slow enough if it is also
            // below the fast threshold. Its result is used only outside harder mode.
            if (!isSlowEnough && !mIsHasEverBeenPaused) {
                boolean isVelocityNotTooGreater = Float.compare(mAbsVelocity, mAbsPreviousVelocity * 0.6F) < 0;
                boolean isVelocitySlowerThanFast = Float.compare(mAbsVelocity, mSpeedSomewhatFast) < 0;

                isSlowEnough = isVelocityNotTooGreater && isVelocitySlowerThanFast;
            }
            if (mIsMakePauseHarderToTrigger) {
                if (isVelocityVerySlow) {
                    // The earliest slow time is kept, and any sample that is not very slow resets
                    // it. Example: with a 300 ms hold, a first slow sample at 1000 and a current
                    // sample at 1320, 320 ≥ 300 counts as paused.
                    mSlowStartTime = mSlowStartTime == 0 ? time : mSlowStartTime;
                    isPaused = (time - mSlowStartTime) >= mSingleHandTriggerTimeOut;
                } else {
                    mSlowStartTime = 0;
                }
            } else {
                isPaused = isSlowEnough;
            }
        }
        // Called for every sample, including false results, so mIsPaused can return to false.
        updatePaused(isPaused, motionEvent);
    }

    public final void updatePaused(boolean isPause, MotionEvent motionEvent) {
        // Outside the bottom-edge region, mIsPaused keeps its old value.
        if (mIsDisallowPause) {
            return;
        }
        // Only changes of state are handled, and none at all after the first reported pause.
        if (mIsPaused == isPause || mIsHasEverBeenPaused) {
            return;
        }
        mIsPaused = isPause;
        // A change to not paused, or a pause with no listener, lands in the else branch: mIsPaused
        // is updated but nothing is latched or reported.
        if (mOnMotionPauseListener != null && mIsPaused) {
            mIsHasEverBeenPaused = true;

            boolean isSingleHandRight = isSingleHandRight();
            Point holdPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
            // The hold point is stored before the listener runs.
            LauncherReporterUtils.setHoldPoint(holdPoint);
            mOnMotionPauseListener.onMotionPauseChanged(mIsPaused, isSingleHandRight);
        } else {
            Logger.warn("MotionSingleHandDetector updatePaused mOnMotionPauseListener is null");
        }
    }

    /**
     * 数据清除
     */
    public void clear() {
        // Called on UP and CANCEL and by OtherActivityPauseListener when its animation ends; it
        // also resets the listener.
        mPreviousTime = 0;
        mPreviousPosition = null;
        mPreviousVelocity = null;
        mFirstPosition = null;
        mOnMotionPauseListener = null;
        mIsMeetXLimit = false;
        mIsMeetYLimit = false;
        mIsDisallowPause = false;
        mIsPaused = false;
        mIsHasEverBeenPaused = false;
        mSlowStartTime = 0;
    }

    /**
     * Stays true from the reported pause until clear.
     */
    public boolean getHasBeenPaused() {
        return mIsHasEverBeenPaused;
    }

    /**
     * 检测器接口
     */
    public interface OnMotionPauseListener {
        /**
         * 向右进入单手
         */
        String RIGHT = "right";
        /**
         * 向左进入单手
         */
        String LEFT = "left";

        /**
         * 根据当前的滑动事件，确定是否向右，进入单手
         *
         * @param isPaused  是否进入单手
         * @param direction 滑动方向
         */
        void onMotionPauseChanged(boolean isPaused, boolean direction);
    }
}
