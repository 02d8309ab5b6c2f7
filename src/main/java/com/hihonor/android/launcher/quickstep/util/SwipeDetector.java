/*
 * Owners pass every event of a gesture to onTouchEvent. The detector keeps the down and last
 * positions, the displacement and a smoothed velocity in public fields, moves through IDLE,
 * DRAGGING and SETTLING, and calls the listener on each change. A Direction decides the axis, how
 * cross movement is measured and which sign is positive. Nothing here returns to IDLE except
 * finishedScrolling, which the owner must call once settling ends.
 */
package com.hihonor.android.launcher.quickstep.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects a swipe in one direction: it follows the active pointer, decides when the movement has
 * passed the touch slop within the allowed angle, and reports the drag with a smoothed velocity to
 * its listener.
 */
public class SwipeDetector {
    /**
     * Bit flags for setDetectableScrollConditions; DIRECTION_BOTH is 3, so a drag of either sign
     * may start.
     */
    public static final int DIRECTION_POSITIVE = 1;
    public static final int DIRECTION_NEGATIVE = 2;
    public static final int DIRECTION_BOTH = DIRECTION_POSITIVE | DIRECTION_NEGATIVE;

    /**
     * Time constant of the velocity smoothing, in milliseconds.
     */
    private static final float SCROLL_VELOCITY_DAMPENING_RC = 1000f / (2f * (float) Math.PI * 10f);

    /**
     * Measures along y and takes the x movement from the down point as the cross movement.
     */
    public static final Direction VERTICAL = new Direction() {
        @Override
        public float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint) {
            return ev.getY(pointerIndex) - refPoint.y;
        }

        @Override
        public float getActiveTouchSlop(MotionEvent ev, int pointerIndex, PointF downPos) {
            return Math.abs(ev.getX(pointerIndex) - downPos.x);
        }

        @Override
        public boolean isPositive(float displacement) {
            // Up is positive.
            return displacement < 0;
        }
    };

    /**
     * Measures along x with y as the cross movement; rightward movement is positive.
     */
    public static final Direction HORIZONTAL = new Direction() {
        @Override
        public float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint) {
            return ev.getX(pointerIndex) - refPoint.x;
        }

        @Override
        public float getActiveTouchSlop(MotionEvent ev, int pointerIndex, PointF downPos) {
            return Math.abs(ev.getY(pointerIndex) - downPos.y);
        }

        @Override
        public boolean isPositive(float displacement) {
            return displacement > 0;
        }
    };

    /**
     * mDownPos is the origin of mDisplacement; mLastPos is the previous event's position, used for
     * the velocity delta.
     */
    public final PointF mDownPos = new PointF();
    public final PointF mLastPos = new PointF();
    public final Direction mDir;
    public final Listener mListener;
    public final float mTouchSlop;

    public int mActivePointerId = MotionEvent.INVALID_POINTER_ID;
    public int mScrollConditions;
    public boolean mIsIgnoreSlopWhenSettling;
    public ScrollState mState = ScrollState.IDLE;
    public float mDisplacement;
    public float mLastDisplacement;
    /**
     * Slop taken off the displacement passed to onDrag, so the reported drag starts near zero
     * instead of jumping by the slop.
     */
    public float mSubtractDisplacement;
    public float mVelocity;
    public long mCurrentMillis;
    public double mMaxSlopRatio = 1d;

    public SwipeDetector(Context context, Listener listener, Direction dir, double touchSlop) {
        mListener = listener;
        mDir = dir;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The double passed as touchSlop is used as the cross-movement ratio; the distance
        // threshold is the system's scaled touch slop.
        updateAngle(touchSlop);
    }

    /**
     * Sets how steep the movement may be across the swipe direction: the cross movement may be at
     * most this ratio of the movement along it.
     *
     * @param slopRatio the ratio
     */
    public void updateAngle(double slopRatio) {
        mMaxSlopRatio = slopRatio;
    }

    public void setDetectableScrollConditions(int scrollDirectionFlags, boolean isIgnoreSlop) {
        mScrollConditions = scrollDirectionFlags;
        mIsIgnoreSlopWhenSettling = isIgnoreSlop;
    }

    public boolean isDraggingOrSettling() {
        return mState == ScrollState.DRAGGING || mState == ScrollState.SETTLING;
    }

    /**
     * All three tests must pass: the displacement reaches the slop, the cross movement is at most
     * mMaxSlopRatio times it, and its sign is enabled. With slop 8 and ratio 1 on VERTICAL,
     * displacement -20 and cross 15 pass the first two; -20 is upward, so the drag starts only if
     * DIRECTION_POSITIVE is set. With no flags set, no drag ever starts.
     */
    public boolean shouldScrollStart(MotionEvent ev, int pointerIndex) {
        if (Math.abs(mDisplacement) < mTouchSlop) {
            return false;
        }
        float cross = mDir.getActiveTouchSlop(ev, pointerIndex, mDownPos);
        if (cross > Math.abs(mDisplacement) * mMaxSlopRatio) {
            return false;
        }
        return ((mScrollConditions & DIRECTION_NEGATIVE) > 0 && !mDir.isPositive(mDisplacement))
                || ((mScrollConditions & DIRECTION_POSITIVE) > 0 && mDir.isPositive(mDisplacement));
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                processActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE: {
                // An index of -1 means the tracked pointer is not in this event, and the move is
                // skipped.
                int index = ev.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    break;
                }
                // Displacement is measured from the down point, while the velocity delta is taken
                // from the previous event. This only works because mLastPos is updated after both.
                mDisplacement = mDir.getDisplacement(ev, index, mDownPos);
                computeVelocity(mDir.getDisplacement(ev, index, mLastPos), ev.getEventTime());
                if (mState != ScrollState.DRAGGING && shouldScrollStart(ev, index)) {
                    setState(ScrollState.DRAGGING);
                }
                // onDrag fires only while dragging and only when the displacement changed, with
                // mSubtractDisplacement already taken off.
                if (mState == ScrollState.DRAGGING && mDisplacement != mLastDisplacement) {
                    mLastDisplacement = mDisplacement;
                    mListener.onDrag(mDisplacement - mSubtractDisplacement, mVelocity);
                }
                mLastPos.set(ev.getX(index), ev.getY(index));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mState == ScrollState.DRAGGING) {
                    setState(ScrollState.SETTLING);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int ptrIdx = ev.getActionIndex();
                if (ev.getPointerId(ptrIdx) == mActivePointerId) {
                    // Hands tracking to pointer 1 if pointer 0 lifted, else to pointer 0, and
                    // shifts mDownPos so the displacement carries over. With down y 100, last y 60
                    // and the new pointer at y 300, the new down y is 340 and the displacement
                    // stays -40.
                    int newPointerIdx = ptrIdx == 0 ? 1 : 0;
                    mDownPos.set(ev.getX(newPointerIdx) - (mLastPos.x - mDownPos.x),
                            ev.getY(newPointerIdx) - (mLastPos.y - mDownPos.y));
                    mLastPos.set(ev.getX(newPointerIdx), ev.getY(newPointerIdx));
                    mActivePointerId = ev.getPointerId(newPointerIdx);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void processActionDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mDownPos.set(ev.getX(), ev.getY());
        mLastPos.set(mDownPos);
        mLastDisplacement = 0;
        mDisplacement = 0;
        // A zero velocity makes the next computeVelocity take its sample unsmoothed.
        mVelocity = 0;
        // A down while settling resumes the drag at once, without crossing the slop again, when
        // slop is ignored while settling.
        if (mState == ScrollState.SETTLING && mIsIgnoreSlopWhenSettling) {
            setState(ScrollState.DRAGGING);
        }
    }

    public void setState(ScrollState newState) {
        if (newState == ScrollState.DRAGGING) {
            // Resuming from SETTLING with slop ignored subtracts nothing. Otherwise the slop is
            // taken off toward the displacement's sign, so displacement -20 with slop 8 reports
            // -12.
            mSubtractDisplacement = mState == ScrollState.SETTLING && mIsIgnoreSlopWhenSettling ? 0
                    : (mDisplacement > 0 ? mTouchSlop : -mTouchSlop);
            // The flag is true only for a fresh drag from IDLE. mState is assigned last, so during
            // listener calls it still holds the old state.
            mListener.onDragStart(mState == ScrollState.IDLE);
        } else if (newState == ScrollState.SETTLING) {
            // A release faster than 1 pixel per millisecond either way counts as a fling.
            mListener.onDragEnd(mVelocity, Math.abs(mVelocity) > 1f);
        }
        mState = newState;
    }

    public void finishedScrolling() {
        setState(ScrollState.IDLE);
    }

    /**
     * Blends the velocity of the last movement into the smoothed velocity.
     *
     * @param delta the movement since the last event
     * @param currentMillis the event time
     * @return the smoothed velocity in pixels per millisecond
     */
    public float computeVelocity(float delta, long currentMillis) {
        long previousMillis = mCurrentMillis;
        mCurrentMillis = currentMillis;
        float deltaTimeMillis = mCurrentMillis - previousMillis;
        float velocity = deltaTimeMillis > 0 ? delta / deltaTimeMillis : 0;
        // The first sample after a reset is taken as is, and later ones are blended. A zero time
        // gap gives a sample of 0 with weight 0, so the velocity is kept.
        if (Math.abs(mVelocity) < 0.001f) {
            mVelocity = velocity;
        } else {
            mVelocity = interpolate(mVelocity, velocity, computeDampeningFactor(deltaTimeMillis));
        }
        return mVelocity;
    }

    /**
     * How much of a new velocity sample counts after the given time gap: the longer the gap, the
     * more.
     *
     * @param deltaTime the time gap in milliseconds
     * @return a factor between 0 and 1
     */
    public static float computeDampeningFactor(float deltaTime) {
        // With the time constant of about 15.9 ms, a 16 ms gap weights the new sample about 0.5,
        // so velocities 2 and 1 blend to about 1.5.
        return deltaTime / (SCROLL_VELOCITY_DAMPENING_RC + deltaTime);
    }

    public static float interpolate(float from, float to, float alpha) {
        return (1.0f - alpha) * from + alpha * to;
    }

    /**
     * States of the detector.
     */
    public enum ScrollState {
        /**
         * IDLE becomes DRAGGING once shouldScrollStart passes, DRAGGING becomes SETTLING on up or
         * cancel, and only finishedScrolling returns to IDLE.
         */
        IDLE,
        DRAGGING,
        SETTLING
    }

    /**
     * A swipe axis.
     */
    public abstract static class Direction {
        public abstract float getDisplacement(MotionEvent ev, int pointerIndex, PointF refPoint);

        public abstract float getActiveTouchSlop(MotionEvent ev, int pointerIndex, PointF downPos);

        public abstract boolean isPositive(float displacement);
    }

    /**
     * Told about the swipe.
     */
    public interface Listener {
        void onDragStart(boolean start);

        /**
         * The detector does not read the returned value.
         */
        boolean onDrag(float displacement, float velocity);

        void onDragEnd(float velocity, boolean fling);
    }
}
