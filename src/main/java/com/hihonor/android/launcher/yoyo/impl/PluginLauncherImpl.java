/*
 * Exposes launcher settings and the home screen's current state to plugins through the ILauncher
 * interface. Theme and system-resource lookups forward directly to LauncherHelper's static
 * methods, while the state and activity queries read the shared Launcher instance.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.app.Activity;
import android.content.Context;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherHelper;
import com.hihonor.android.launcher.pdk.interf.ILauncher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

public class PluginLauncherImpl implements ILauncher {
    @Override
    public void initHasHwControlsTheme(Context context) {
        LauncherHelper.initHasHwControlsTheme(context);
    }

    @Override
    public boolean getHasHWControlsTheme() {
        return LauncherHelper.getHasHWControlsTheme();
    }

    @Override
    public int getSystemDimens(Context context, String resName, String prefix) {
        return LauncherHelper.getSystemDimens(context, resName, prefix);
    }

    @Override
    public String getSystemString(Context context, String resName, String prefix) {
        return LauncherHelper.getSystemString(context, resName, prefix);
    }

    @Override
    public int getLauncherState() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            StateManager<LauncherState> stateManager = launcher.getStateManager();
            if (stateManager != null) {
                LauncherState state = stateManager.getState();
                // Reports NORMAL's ordinal when the state manager holds no state, so callers
                // always receive a usable state number.
                return (state == null ? HnLauncherState.NORMAL : state).ordinal;
            }
        }
        // Reached when no launcher instance or state manager exists yet.
        return HnLauncherState.NORMAL.ordinal;
    }

    @Override
    public Activity getLauncherActivity() {
        // Can return null, since the shared launcher may not exist.
        return Launcher.getLauncher();
    }
}
