/*
 * Answers plugin queries about launcher state: the current user, whether the launcher type marks
 * the new simple mode, HA switch support, whether the workspace is in edit mode, and whether the
 * build is overseas. Each answer is read from a launcher helper at call time.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.os.UserHandle;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.pdk.interf.IState;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.utils.system.VersionUtil;

public class PluginStateImpl implements IState {
    @Override
    public UserHandle getCurUserHandle() {
        // Unwraps the platform UserHandle from the compat wrapper that myUserHandle returns.
        return UserHandleCompat.myUserHandle().getUser();
    }

    @Override
    public boolean isNewSimpleModeOn() {
        // launcher type 5 is the new simple mode
        return Settings.getLauncherType() == 5;
    }

    @Override
    public boolean isSupportHASwitch() {
        return GetServiceCenterHaSwitch.getInstance().isSupportHASwitch();
    }

    /**
     * Returns false when there is no Launcher or no workspace, and true only when the workspace
     * state equals EDIT_MODE.
     */
    @Override
    public boolean isEditMode() {
        Launcher mLauncher = Launcher.getLauncher();
        if (mLauncher == null) {
            return false;
        }
        GridPagedWorkspace mWorkspace = Launcher.getLauncher().getWorkspace();
        return mWorkspace != null && mWorkspace.getState() == GridPagedWorkspace.State.EDIT_MODE;
    }

    @Override
    public boolean isOversea() {
        return VersionUtil.isOversea();
    }
}
