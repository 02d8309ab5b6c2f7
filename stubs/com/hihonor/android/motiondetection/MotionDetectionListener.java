/*
 * Stand-in for the device OS framework's motion detection: MotionDetectionListener, told of each
 * recognised motion.
 */
package com.hihonor.android.motiondetection;

public interface MotionDetectionListener {
    void notifyMotionRecoResult(MotionRecoResult result);
}
