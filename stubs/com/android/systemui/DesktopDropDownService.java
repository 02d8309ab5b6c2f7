/*
 * Stand-in for SystemUI's drop-down gesture service (com.android.systemui, bound with action
 * com.hihonor.systemui.IDesktopDropDownGesture), which the launcher hands a pull down on the home
 * screen to when the pull-down choice is "Notifications". It follows the pull from the down event and
 * opens the notification panel (keeps it open, and logs it) where the finger lifts lower than it went
 * down by more than the touch slop; it draws nothing.
 */
package com.android.systemui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.hihonor.systemui.IDesktopDropDownGesture;

public class DesktopDropDownService extends Service {
    private static final String TAG = "DesktopDropDownService";

    private float mDownY = Float.NaN;

    private volatile boolean mPanelOpen;

    private final IDesktopDropDownGesture.Stub mGesture = new IDesktopDropDownGesture.Stub() {
        {
            attachInterface(this, "com.hihonor.systemui.IDesktopDropDownGesture");
        }

        @Override
        public void firstMove(MotionEvent event, MotionEvent move) {
            mDownY = event.getRawY();
        }

        @Override
        public void move(MotionEvent event) {
        }

        @Override
        public void end(MotionEvent event) {
            if (event.getRawY() - mDownY > ViewConfiguration.get(DesktopDropDownService.this).getScaledTouchSlop()) {
                Log.i(TAG, "notification panel opened");
                mPanelOpen = true;
            }
            mDownY = Float.NaN;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    /** Whether the notification panel is open. */
    public boolean isPanelOpen() {
        return mPanelOpen;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mGesture;
    }
}
