/*
 * Gives callers one shared object that passes remote app-transition requests to HwWindowManager
 * and passes fold display-mode listener registration to HwFoldScreenManager. Listener wrappers are
 * unwrapped with getInnerListener before being handed on.
 */
package com.android.systemui.shared.system;

import android.window.RemoteTransition;

import com.hihonor.android.fsm.HwFoldScreenManager;
import com.hihonor.android.view.HwWindowManager;

public class WindowManagerWrapperEx {
    public static final int HW_MULTI_WINDOWING_MODE_FREEFORM = 102;
    private static final String TAG = "WindowManagerWrapperEx";
    public static final int WINDOWING_MODE_FREEFORM = 5;
    public static final int WINDOWING_MODE_PINNED = 2;
    /**
     * Created eagerly when the class loads; getInstance always returns this same object.
     */
    private static final WindowManagerWrapperEx sInstance = new WindowManagerWrapperEx();

    public static WindowManagerWrapperEx getInstance() {
        return sInstance;
    }

    /**
     * Returns whatever HwWindowManager reports; no arguments are checked here, so nulls pass
     * straight through.
     */
    public boolean overridePendingAppTransitionRemote(RemoteTransition remoteTransition, int localRemoteAppCount, int localRemoteEventCount, Boolean fromRecents) {
        return HwWindowManager.overridePendingAppTransitionRemote(remoteTransition, localRemoteAppCount, localRemoteEventCount, fromRecents);
    }

    public boolean setPendingAppTransitionRemoteEnabled(int displayId, int configType, Boolean fromRecents) {
        return HwWindowManager.setPendingAppTransitionRemoteEnabled(displayId, configType, fromRecents);
    }

    public void registerPreFoldDisplayMode(FoldDisplayModeListenerEx foldDisplayModeListenerEx) {
        // A null wrapper is silently ignored, which avoids a NullPointerException from calling
        // getInnerListener.
        if (foldDisplayModeListenerEx == null) {
            return;
        }
        HwFoldScreenManager.registerPreFoldDisplayMode(foldDisplayModeListenerEx.getInnerListener());
    }

    public void unregisterPreFoldDisplayMode(FoldDisplayModeListenerEx foldDisplayModeListenerEx) {
        // Null is ignored here for the same reason as in registration.
        if (foldDisplayModeListenerEx == null) {
            return;
        }
        HwFoldScreenManager.unregisterPreFoldDisplayMode(foldDisplayModeListenerEx.getInnerListener());
    }
}
