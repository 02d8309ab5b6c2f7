package com.hihonor.android.launcher.quickstep.touchinteraction;

import android.os.Looper;
import android.view.Choreographer;

import com.android.systemui.shared.system.InputMonitorCompat;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.TouchInterationManager;

/**
 * Owns the input monitor through which the system hands gesture touches to the launcher, and
 * routes them to the touch interaction manager of the running service.
 */
public final class RealTouchInteractionMgr {
    private static final String TAG = "RealTouchInteractionMgr ";

    private static final String MONITOR_NAME = "swipe-up";

    private static final RealTouchInteractionMgr INSTANCE = new RealTouchInteractionMgr();

    private RealTouchInteractionMgr() {
    }

    public static RealTouchInteractionMgr instance() {
        return INSTANCE;
    }

    /**
     * Returns the manager of the bound service.
     *
     * @return the manager, null while the service is not created
     */
    public TouchInterationManager getActiveTouchInteractionMgr() {
        return TouchInteractionService.sTouchInterationManager;
    }

    /**
     * Replaces the input monitor of the active manager by a new one on the given display, whose
     * events go to the manager's onInputEvent on the main thread.
     *
     * @param choreographer the main thread choreographer
     * @param displayId the display to monitor
     */
    public void initMonitor(Choreographer choreographer, int displayId) {
        TouchInterationManager mgr = getActiveTouchInteractionMgr();
        if (mgr == null) {
            Logger.warn(TAG + "initMonitor no active manager");
            return;
        }
        disposeMonitor(mgr);
        mgr.mInputMonitorCompat = new InputMonitorCompat(MONITOR_NAME, displayId);
        mgr.mInputEventReceiver = mgr.mInputMonitorCompat.getInputReceiver(Looper.getMainLooper(),
                choreographer, mgr::onInputEvent);
        Logger.info(TAG + "initMonitor displayId=" + displayId);
    }

    /**
     * Whether the active manager has a monitor that receives events.
     *
     * @return true when the monitor and its receiver exist
     */
    public boolean isMonitorValid() {
        TouchInterationManager mgr = getActiveTouchInteractionMgr();
        return mgr != null && mgr.mInputMonitorCompat != null && mgr.mInputEventReceiver != null;
    }

    private static void disposeMonitor(TouchInterationManager mgr) {
        if (mgr.mInputEventReceiver != null) {
            mgr.mInputEventReceiver.dispose();
            mgr.mInputEventReceiver = null;
        }
        if (mgr.mInputMonitorCompat != null) {
            mgr.mInputMonitorCompat.dispose();
            mgr.mInputMonitorCompat = null;
        }
    }
}
