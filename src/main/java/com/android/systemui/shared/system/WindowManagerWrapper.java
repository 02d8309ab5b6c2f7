package com.android.systemui.shared.system;

import android.graphics.Rect;
import android.os.RemoteException;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManagerGlobal;

import com.android.systemui.shared.utils.HwLog;

/**
 * Window manager calls of the launcher, handed on to the window manager service.
 */
public class WindowManagerWrapper {
    private static final String TAG = "WindowManagerWrapper";

    private static final WindowManagerWrapper INSTANCE = new WindowManagerWrapper();

    public static WindowManagerWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * The stable insets of the default display.
     *
     * @param outStableInsets set to the insets
     */
    public void getStableInsets(Rect outStableInsets) {
        try {
            WindowManagerGlobal.getWindowManagerService().getStableInsets(Display.DEFAULT_DISPLAY,
                    outStableInsets);
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "getStableInsets failed: " + e);
        }
    }

    /**
     * The rotation the default display has once the running transition is over: the rotation the
     * window manager has set for it.
     *
     * @return a Surface.ROTATION_* value
     */
    public int getRotationAfterTransitionFinish() {
        try {
            return WindowManagerGlobal.getWindowManagerService().getDefaultDisplayRotation();
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "getRotationAfterTransitionFinish failed: " + e);
            return Surface.ROTATION_0;
        }
    }
}
