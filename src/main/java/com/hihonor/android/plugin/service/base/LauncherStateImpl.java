/*
 * Answers plugin queries about the launcher's current UI state by reading the Launcher singleton
 * and related managers. Most methods first fetch Launcher.getLauncher() and return false when it
 * is null, giving a conservative answer whenever no launcher instance is available. Nothing is
 * cached here; each call reads live values.
 */
package com.hihonor.android.plugin.service.base;

import android.view.View;

import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.HnLauncher;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.foldable.FoldableState;
import com.hihonor.android.launcher.outsidelauncher.OutsideLauncherManager;
import com.hihonor.android.launcher.popupmenu.PopupMenuContainer;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.unlock.CircularUnlockAnimationManager;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.plugin.launcher.ILauncherState;

public class LauncherStateImpl implements ILauncherState {

    @Override
    public boolean isNewSimpleModeOn() {
        // True only when the launcher type setting equals exactly 5.
        return Settings.getLauncherType() == 5;
    }

    @Override
    public boolean isStop() {
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return launcher.isStoped();
    }

    @Override
    public boolean getStop() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return launcher.getStop();
    }

    @Override
    public boolean isAnimationDoing() {
        return LauncherAnimUtils.isAnimationDoing();
    }

    @Override
    public boolean isRecentState() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        // Either the overview state or the background-app state counts as recents.
        return launcher.isInState(HnLauncherState.OVERVIEW)
                || launcher.isInState(HnLauncherState.BACKGROUND_APP);
    }

    /**
     * Checks run in order and any failing one returns false. A launcher and a workspace must
     * exist, the Hiboard must not be showing, and hasBeenResumed must be true. Only then is the
     * stack's widget index checked against the workspace's current page.
     */
    @Override
    public boolean cardStackInitVisible(int appWidgetIndex) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            return false;
        }
        if (launcher.isHiboardShowing()) {
            return false;
        }
        if (!launcher.hasBeenResumed()) {
            return false;
        }
        int currentPageIndex = workspace.getCurrentPage();
        return CardstyleHolders.getWidgetRefreshMgr()
                .isCardStackInCurrentPage(currentPageIndex, appWidgetIndex);
    }

    @Override
    public boolean isViewInUnlockAnimating(View view) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        UnlockAnimationManager unlockAnimationManager = launcher.getUnlockAnimationManager();
        // Only the circular unlock animation manager can report per-view animation; any other
        // manager type, or none, yields false.
        if (unlockAnimationManager instanceof CircularUnlockAnimationManager) {
            return ((CircularUnlockAnimationManager) unlockAnimationManager).isViewInUnlockAnimating(view);
        }
        return false;
    }

    @Override
    public boolean isMultiWindowExist() {
        return LauncherApplication.getActiveInstance().isMultiWindowExist();
    }

    @Override
    public boolean isOutsideLauncherSync() {
        // Short-circuit order matters: the device check comes first, and each later call runs only
        // after the previous value proved non-null. The result is true only when the outside drag
        // layer exists and is VISIBLE.
        return FoldableState.isVerticalInwardDevice() &&
                OutsideLauncherManager.getInstance() != null &&
                OutsideLauncherManager.getInstance().getOutsideDragLayer() != null &&
                OutsideLauncherManager.getInstance().getOutsideDragLayer().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isHiBoardShowing() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return launcher.isHiboardShowing();
    }

    @Override
    public boolean isEditMode() {
        LauncherModel.Callbacks launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return launcher.isInEditMode();
    }

    @Override
    public boolean isUiModeChanged() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        return launcher.isUiModeChanged();
    }

    @Override
    public boolean isPopupMenuShowing() {
        Launcher launcher = Launcher.getLauncher();
        // The instanceof test also covers a null launcher, and limits the popup check to
        // HnLauncher instances.
        if (launcher instanceof HnLauncher) {
            return PopupMenuContainer.isShowing(launcher);
        }
        return false;
    }
}
