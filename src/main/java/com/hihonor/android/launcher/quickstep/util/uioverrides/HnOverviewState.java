package com.hihonor.android.launcher.quickstep.util.uioverrides;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

/**
 * The recents panel in front of the home screen. It remembers for one transition whether it was
 * entered from the negative screen.
 */
public class HnOverviewState extends HnLauncherState {
    public boolean mIsFromNegativeScreen;

    public HnOverviewState(int id) {
        super(id, FLAG_OVERVIEW_UI | FLAG_WORKSPACE_INACCESSIBLE);
    }

    public void setFromNegativeScreen(boolean isFromNegativeScreen) {
        mIsFromNegativeScreen = isFromNegativeScreen;
    }

    public boolean isFromNegativeScreen() {
        return mIsFromNegativeScreen;
    }

    @Override
    public ScaleAndTranslation getWorkspaceScaleAndTranslation(Launcher launcher) {
        return new ScaleAndTranslation(SCALED_WORKSPACE_SCALE, 0, 0);
    }
}
