package com.hihonor.android.launcher.drawer;

/**
 * A view told when the launcher's state transition (workspace to all apps or back) ends.
 */
public interface LauncherTransitionable {
    void onLauncherTransitionEnd(boolean toWorkspace);
}
