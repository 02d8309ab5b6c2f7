package com.android.launcher3.statehandlers;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Controls the visibility of the workspace and the resumed / paused state when desktop mode is
 * enabled: while freeform (desktop) tasks are shown, the home screen is hidden behind them.
 */
public class DesktopVisibilityController {
    private static final String TAG = "DesktopVisController";

    public final Launcher mLauncher;
    public final Set<Integer> mVisibleFreeformTasks = new HashSet<>();
    public boolean mInOverviewState;

    public DesktopVisibilityController(Launcher launcher) {
        mLauncher = launcher;
    }

    /**
     * Whether desktop mode is showing freeform tasks.
     *
     * @return true if any freeform task is visible
     */
    public boolean areFreeformTasksVisible() {
        return !mVisibleFreeformTasks.isEmpty();
    }

    /**
     * Records whether a freeform task is visible.
     *
     * @param taskId the task
     * @param visible whether it is visible
     */
    public void setFreeformTaskVisible(int taskId, boolean visible) {
        boolean wasVisible = areFreeformTasksVisible();
        if (visible) {
            mVisibleFreeformTasks.add(taskId);
        } else {
            mVisibleFreeformTasks.remove(taskId);
        }
        if (wasVisible != areFreeformTasksVisible()) {
            Logger.info(TAG, "freeform tasks visible: " + areFreeformTasksVisible());
            updateWorkspaceVisibility();
        }
    }

    /**
     * Process launcher state change and update launcher view visibility based on desktop state
     *
     * @param overviewStateEnabled whether the recents panel is shown
     */
    public void setOverviewStateEnabled(boolean overviewStateEnabled) {
        mInOverviewState = overviewStateEnabled;
        updateWorkspaceVisibility();
    }

    private void updateWorkspaceVisibility() {
        if (mLauncher.getWorkspace() == null) {
            return;
        }
        boolean hide = areFreeformTasksVisible() && !mInOverviewState;
        mLauncher.getWorkspace().setVisibility(hide ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
    }
}
