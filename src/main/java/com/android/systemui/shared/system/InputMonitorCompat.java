package com.android.systemui.shared.system;

import android.hardware.input.InputManagerGlobal;
import android.os.Looper;
import android.view.Choreographer;
import android.view.InputMonitor;

/**
 * A gesture input monitor on a display: it sees every touch before the windows do, and can steal
 * the pointers from them.
 */
public class InputMonitorCompat {
    private final InputMonitor mInputMonitor;

    public InputMonitorCompat(String name, int displayId) {
        mInputMonitor = InputManagerGlobal.getInstance().monitorGestureInput(name, displayId);
    }

    /**
     * Takes the current pointers away from the windows: they get a cancel.
     */
    public void pilferPointers() {
        mInputMonitor.pilferPointers();
    }

    public void dispose() {
        mInputMonitor.dispose();
    }

    /**
     * A receiver of the monitor's events on the looper.
     */
    public InputChannelCompat.InputEventReceiver getInputReceiver(Looper looper,
            Choreographer choreographer, InputChannelCompat.InputEventListener listener) {
        return new InputChannelCompat.InputEventReceiver(mInputMonitor.getInputChannel(), looper,
                choreographer, listener);
    }
}
