/*
 * Answers plugin questions about the home-screen layout. View checks are instanceof tests against
 * the launcher's layout classes, and layout modes come from LayoutUtil and SwitchLayoutManager.
 * Screen size, screen index and status bar height come from the running Launcher, the calculator
 * or BaseActivity. No state is kept between calls.
 */
package com.hihonor.android.plugin.service.layout;

import android.graphics.Point;
import android.util.Size;
import android.view.View;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.CellLayout;
import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Hotseat;
import com.hihonor.android.launcher.HotseatCellLayout;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.layout.LayoutUtil;
import com.hihonor.android.launcher.layoutswitchpreview.SwitchLayoutManager;
import com.hihonor.plugin.launcher.layout.ILauncherLayout;

/**
 * LauncherLayout实现
 *
 */
public class LauncherLayoutImpl implements ILauncherLayout {
    @Override
    public boolean isCellLayout(View view) {
        return view instanceof CellLayout;
    }

    @Override
    public boolean isWorkSpace(View view) {
        return view instanceof Workspace;
    }

    @Override
    public boolean isHotSeatDock(View view) {
        // Both the dock container and its cell layout count as the dock, so a caller may pass
        // either level of the view tree.
        return view instanceof Hotseat || view instanceof HotseatCellLayout;
    }

    @Override
    public boolean isHomeLayoutSwitchMode() {
        return SwitchLayoutManager.getInstance().isHomeLayoutSwitchMode();
    }

    @Override
    public boolean isTwoColumnLayout() {
        return LayoutUtil.isTwoColumnLayout();
    }

    @Override
    public boolean isTwoColumnLayoutFromSp() {
        // Uses a different LayoutUtil query than isTwoColumnLayout, so callers should not assume
        // the two results are interchangeable.
        return LayoutUtil.getLayoutIsNeedShowTwoPanelFromSp();
    }

    @Override
    public Size getScreenSize() {
        // The helper's Point is repacked as width x and height y. The Launcher is passed even if
        // null, which leaves that case to the helper.
        Point point = CellNumCalculator.getScreenSize(Launcher.getLauncher());
        return new Size(point.x, point.y);
    }

    @Override
    public int getScreenIndexById(long screenId) {
        Launcher launcher = Launcher.getLauncher();
        // -1 means "no index" both when the Launcher is missing and when it has no workspace. Any
        // other value comes straight from the workspace lookup.
        if (launcher == null) {
            return -1;
        }
        GridPagedWorkspace workspace = launcher.getWorkspace();
        return workspace == null ? -1 : workspace.getScreenIndexById(screenId);
    }

    @Override
    public int getStatusBarHeight() {
        return BaseActivity.getStatusBarHeight();
    }

    @Override
    public boolean isSplitMode() {
        return LayoutUtil.isSplitMode();
    }
}
