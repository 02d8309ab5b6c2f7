/*
 * Stand-in for the device OS framework's motion detection: MotionRecoResult, one recognised
 * motion (type and direction).
 */
package com.hihonor.android.motiondetection;

public class MotionRecoResult {
    public int mMotionType;
    public int mMotionDirection;

    public MotionRecoResult(int motionType, int motionDirection) {
        mMotionType = motionType;
        mMotionDirection = motionDirection;
    }
}
