/*
 * Stand-in for the device OS framework's motion detection: MotionDetectionManager. This device has
 * no motion recognition service: listeners are kept but no motion is ever recognised.
 */
package com.hihonor.android.motiondetection;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

public class MotionDetectionManager {
    private static final String TAG = "MotionDetectionManager";

    private final CopyOnWriteArrayList<MotionDetectionListener> mListeners = new CopyOnWriteArrayList<>();

    public MotionDetectionManager(Context context) {
        Log.i(TAG, "no motion recognition service on this device");
    }

    public void addMotionListener(MotionDetectionListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removeMotionListener(MotionDetectionListener listener) {
        mListeners.remove(listener);
    }

    public void destroy() {
        mListeners.clear();
    }
}
