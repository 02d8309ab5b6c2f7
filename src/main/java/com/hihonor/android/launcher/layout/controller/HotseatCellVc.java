/*
 * Controller for the hotseat grid. The launcher policy decides whether its size may change, and
 * after a change ProductivityDockUtilities.updateRecentShowCount runs for this cell layout.
 */
package com.hihonor.android.launcher.layout.controller;

import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.productivity.utilities.ProductivityDockUtilities;

public class HotseatCellVc extends BaseCellVc {

    public HotseatCellVc(CellLayout cellLayout) {
        super(cellLayout);
    }

    @Override
    public boolean isGridSizeModifiable() {
        return LauncherApplication.getLauncherPolicy().shouldChangeHotSeatSize();
    }

    @Override
    public void onGridSizeChanged() {
        // Returns quietly when there is no cell layout or no current Launcher, so no update runs.
        if (mCellLayout == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null) {
            ProductivityDockUtilities.updateRecentShowCount(launcher, mCellLayout);
        }
    }
}
