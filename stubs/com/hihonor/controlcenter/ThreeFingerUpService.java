/*
 * Stand-in for the control centre's three-finger service (com.hihonor.controlcenter, bound with
 * action com.hihonor.controlcenter.ThreeFingerUpService), which the launcher drives during a
 * three-finger swipe that moves an app's task to the control centre. It takes (and logs) each input
 * event it is sent (action, x, y) and keeps whether the control centre's enter animation has started; the
 * control centre is "hot" (already shown, so it goes back on its own when sent event 2) from its
 * enter animation until it is sent event 2.
 */
package com.hihonor.controlcenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class ThreeFingerUpService extends Service {
    private static final String TAG = "ThreeFingerUpService";

    /** The event that sends the control centre back. */
    private static final int ACTION_GO_BACK = 2;

    private volatile boolean mIsShown;

    private final IControlCenterGesture.Stub mGesture = new IControlCenterGesture.Stub() {
        {
            attachInterface(this, "com.hihonor.controlcenter.IControlCenterGesture");
        }

        @Override
        public boolean getControlCenterHotFlag() {
            return mIsShown;
        }

        @Override
        public void onInputEvent(int action, float x, float y) {
            Log.d(TAG, "onInputEvent " + action + " (" + x + ", " + y + ")");
            if (action == ACTION_GO_BACK) {
                mIsShown = false;
            }
        }

        @Override
        public void onStartEnterAnimatorEvent() {
            mIsShown = true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mGesture;
    }
}
