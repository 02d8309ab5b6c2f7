/*
 * A launcher lifecycle observer: when the desk becomes visible or is swiped, it asks
 * ManualStackManager to switch every indicator on the current page. It does nothing if the
 * launcher or workspace is missing or Hiboard is showing.
 */
package com.hihonor.android.launcher.manualstack;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.widget.LauncherLifecycleObserver;

/**
 * ManualStackGroup Visible
 */
public class ManualStackGroupVisibleImp implements LauncherLifecycleObserver {
    private static final String TAG = "ManualStackGroupVisibleImp";

    @Override
    public void onDeskVisible() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }

        Workspace workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }

        // Returns without switching while Hiboard is shown.
        if (launcher.isHiboardShowing()) {
            return;
        }

        ManualStackManager.getInstance().switchCurrentPageAllIndicatorState(true, true);
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
    }

    @Override
    public void swipeDesk(int revealCallbackPosition) {
        // A swipe is handled the same way as the desk becoming visible.
        onDeskVisible();
    }
}
