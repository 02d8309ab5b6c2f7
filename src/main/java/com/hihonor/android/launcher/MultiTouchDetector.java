/*
 * Recognises two-finger pinch gestures on the launcher. The caller passes touch events to
 * updateTouchInfo, which uses updateInfo to record the first pointer, one other pointer and the
 * distance between them. On the first call of a gesture it captures a baseline, and it returns 1
 * when the fingers close past a threshold or 2 when they spread past it with each finger moving
 * far enough. A result clears mHasBegin so that the next event starts a fresh baseline, and
 * endMultiTouch clears all gesture state. Thresholds come from dimension resources, optionally
 * multiplied by a launcher scale.
 */
package com.hihonor.android.launcher;

import android.view.MotionEvent;

/**
 * multiTouch Detector
 */
public class MultiTouchDetector {
    /**
     * Result meaning no pinch was recognised. 1 means pinch closed and 2 means pinch spread.
     */
    private static final int OPERATE_NONE = -1;

    /**
     * True while a baseline distance and origin points are held for the current gesture.
     */
    public boolean mHasBegin;

    public boolean mHasFired;

    public float mFirstPointX;

    public float mFirstPointY;

    public float mSecondPointX;

    public float mSecondPointY;

    public float mOriginFirstPointX;

    public float mOriginFirstPointY;

    public float mOriginSecondPointX;

    public float mOriginSecondPointY;

    /**
     * Distance between the two tracked points at the latest event.
     */
    public float mLastDistance;

    /**
     * Distance between the two tracked points when the baseline was captured.
     */
    public float mBiginDistance;

    /**
     * Minimum change from the baseline before either pinch direction is considered.
     */
    public float mMiniLauncherDistance;

    public float mPinchLauncherDistance;

    /**
     * Closing threshold used instead of mPinchLauncherDistance when the gesture's first event
     * comes from input source 12290.
     */
    public float mPinchLauncherDistanceTouchKeyboard;

    /**
     * Closing threshold picked at baseline time. The spreading check always uses
     * mPinchLauncherDistance.
     */
    public float mPinchLauncherDistanceTemp;

    /**
     * Minimum distance each finger must move on its own for a spread to count.
     */
    public float mSinglePinchLauncherDistance;

    /**
     * Set when three or more pointers were read and cleared on a two-pointer event. Single-pointer
     * events leave it unchanged.
     */
    public boolean misShowZoom;

    /**
     * Once three or more pointers are seen, a spread cannot fire until endMultiTouch clears this
     * flag.
     */
    public boolean mHasOcurrOverThreePoint = false;

    public int mZoomOutDistance = 0;

    public interface MultiTouchListener {
        void onTouchSmall();

        void onTouchLarge();

        void onDoubleSlideDown();

        void onDoubleSlideUP();
    }

    public MultiTouchListener mMultiTouch;

    public MultiTouchDetector(MultiTouchListener multiTouch) {
        mMultiTouch = multiTouch;
        mMiniLauncherDistance = LauncherApplication.getActiveInstance().getResources()
            .getDimension(R.dimen.multi_mini_launcher_distance);
        mPinchLauncherDistance = LauncherApplication.getActiveInstance().getResources()
            .getDimension(R.dimen.multi_large_pinch_launcher_distance);
        mPinchLauncherDistanceTouchKeyboard = LauncherApplication.getActiveInstance().getResources()
            .getDimension(R.dimen.multi_large_pinch_launcher_distance_touch_keyboard);
        // A quarter of the spread threshold: a 200-pixel threshold needs each finger to move 50
        // pixels.
        mSinglePinchLauncherDistance = mPinchLauncherDistance * 0.25F;
    }

    /**
     * multiTouch Detector constructor initializer
     *
     * @param multiTouch listener
     * @param launcherScale scala for the launcher icon
     */
    public MultiTouchDetector(MultiTouchListener multiTouch, float launcherScale) {
        // Every resource threshold is multiplied by launcherScale, and the per-finger distance is
        // derived from the already scaled spread threshold.
        mMultiTouch = multiTouch;
        mMiniLauncherDistance = LauncherApplication.getActiveInstance().getResources()
            .getDimension(R.dimen.multi_mini_launcher_distance) * launcherScale;
        mPinchLauncherDistance = LauncherApplication.getActiveInstance().getResources()
            .getDimension(R.dimen.multi_large_pinch_launcher_distance) * launcherScale;
        mPinchLauncherDistanceTouchKeyboard = LauncherApplication.getActiveInstance().getResources()
            .getDimension(R.dimen.multi_large_pinch_launcher_distance_touch_keyboard) *
            launcherScale;
        mSinglePinchLauncherDistance = mPinchLauncherDistance * 0.25F;
    }

    public final void updateInfo(MotionEvent event) {
        // With a single pointer, the second point keeps its previous values, so the distance is
        // measured against a stale point.
        int pointerCount = event.getPointerCount();
        mFirstPointX = event.getX();
        mFirstPointY = event.getY();
        int pointerIndex = 1;
        // With three or more pointers, the last pointer index is the second point.
        if (pointerCount >= 3) {
            pointerIndex = event.getPointerCount() - 1;
            mHasOcurrOverThreePoint = true;
            try {
                mSecondPointX = event.getX(pointerIndex);
                mSecondPointY = event.getY(pointerIndex);
                misShowZoom = true;
            } catch (IllegalArgumentException e) {
                Logger.warn("IllegalArgumentException. MultiTouchIntercepter updateInfo pointerIndex "
                    + pointerIndex);
            }
        } else if (pointerCount == 2) {
            misShowZoom = false;
            int id = event.getPointerId(pointerCount - 1);
            // The last pointer's id is used as the index when it is 0 or 1, and index 1 is used
            // otherwise. Ids {0, 1} give index 1.
            pointerIndex = (id < 2) ? id : 1;
            mSecondPointX = event.getX(pointerIndex);
            mSecondPointY = event.getY(pointerIndex);
        }
        mLastDistance = (float)Math.sqrt(
            (mFirstPointX - mSecondPointX) * (mFirstPointX - mSecondPointX) +
            (mFirstPointY - mSecondPointY) * (mFirstPointY - mSecondPointY));
    }

    /**
     * judge multi touch
     *
     * @param event touch Event
     * @return return multiTouch
     */
    public boolean isMultiTouch(MotionEvent event) {
        // Any event with more than one pointer counts.
        return event.getPointerCount() > 1;
    }

    /**
     * end multitouch
     */
    public void endMultiTouch() {
        // The next updateTouchInfo then captures a new baseline.
        mHasBegin = false;
        mHasFired = false;
        mHasOcurrOverThreePoint = false;
    }

    /**
     * set the zoom
     *
     * @param distance the distance of zoom out
     */
    public void setZoomOutDistance(int distance) {
        // Negative values are ignored and the previous distance is kept.
        if (distance >= 0) {
            mZoomOutDistance = distance;
        }
    }

    /**
     * update TouchInfo
     *
     * @param event TouchInfo
     * @return OPERATE_NONE, 1 for pinch small or 2 for pinch large
     */
    public int updateTouchInfo(MotionEvent event) {
        updateInfo(event);
        int result = OPERATE_NONE;

        // Init values
        if (!mHasBegin) {
            // The baseline distance, both origin points and the closing threshold are fixed once
            // per gesture.
            mBiginDistance = mLastDistance;
            mHasBegin = true;
            mHasFired = false;
            mOriginFirstPointX = mFirstPointX;
            mOriginFirstPointY = mFirstPointY;
            mOriginSecondPointX = mSecondPointX;
            mOriginSecondPointY = mSecondPointY;
            if (event.isFromSource(12290)) {
                mPinchLauncherDistanceTemp = mPinchLauncherDistanceTouchKeyboard;
            } else {
                mPinchLauncherDistanceTemp = mPinchLauncherDistance;
            }
        }

        // For example, a baseline of 400 and a current distance of 180 give a change of 220. With
        // a minimum of 50 and a closing threshold of 200, this returns 1.
        float changeDistance = Math.abs(mLastDistance - mBiginDistance);
        if (changeDistance > mMiniLauncherDistance) {
            if (changeDistance > mPinchLauncherDistanceTemp && mLastDistance < mBiginDistance) {
                mHasBegin = false;
                result = 1;
            } else if (mLastDistance > mBiginDistance
                && changeDistance > mPinchLauncherDistance
                && eachPointReachDistance()) {
                mHasBegin = false;
                result = 2;
            }
        }

        // Only the event that produced a result reports as fired. The next event recalculates it.
        mHasFired = result != OPERATE_NONE;

        return result;
    }

    public final boolean eachPointReachDistance() {
        // A gesture that ever had three or more pointers never qualifies as a spread.
        if (mHasOcurrOverThreePoint) {
            return false;
        }

        float distanceFirstPoint = (float)Math.sqrt(
            (mFirstPointX - mOriginFirstPointX) * (mFirstPointX - mOriginFirstPointX) +
            (mFirstPointY - mOriginFirstPointY) * (mFirstPointY - mOriginFirstPointY));
        // Rejects coordinates that produce NaN, such as NaN inputs.
        if (Float.isNaN(distanceFirstPoint)) {
            return false;
        }
        if (distanceFirstPoint < mSinglePinchLauncherDistance) {
            return false;
        }

        float distanceSecondPoint = (float)Math.sqrt(
            (mSecondPointX - mOriginSecondPointX) * (mSecondPointX - mOriginSecondPointX) +
            (mSecondPointY - mOriginSecondPointY) * (mSecondPointY - mOriginSecondPointY));
        if (Float.isNaN(distanceSecondPoint)) {
            return false;
        }
        if (distanceSecondPoint < mSinglePinchLauncherDistance) {
            return false;
        }

        return true;
    }

    /**
     * zoom the the view smaller
     */
    public void zoomIn() {
        mMultiTouch.onTouchSmall();
    }

    /**
     * zoom the view larger
     */
    public void zoomOut() {
        mMultiTouch.onTouchLarge();
    }

    /**
     * judge ShowZoom
     *
     * @return return true or false
     */
    public boolean isShowZoom() {
        return misShowZoom;
    }

    /**
     * fired confirm
     *
     * @return return true or false
     */
    public boolean hasFired() {
        return mHasFired;
    }
}
