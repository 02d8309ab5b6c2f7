package com.hihonor.android.launcher.quickstep;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.launcher3.util.Executors;
import com.android.quickstep.OverviewComponentObserver;
import com.android.quickstep.views.RecentsView;
import com.android.quickstep.views.TaskView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

/**
 * Carries out the overview commands SystemUI sends (the recents key, alt-tab): shows recents,
 * hides them again by launching the chosen task, or toggles between the two.
 */
public class OverviewCommandHelper {
    private static final String TAG = "OverviewCommandHelper ";

    /**
     * The wait before the task chosen with alt-tab is launched, so the last page change settles.
     */
    private static final long LAUNCH_TASK_DELAY_MS = 100L;

    private final Context mContext;

    private final OverviewComponentObserver mOverviewComponentObserver;

    /**
     * @param touchInterationManager the service part sending the commands; the commands need
     *     nothing of it
     */
    public OverviewCommandHelper(Context context, OverviewComponentObserver observer,
            TouchInterationManager touchInterationManager) {
        mContext = context;
        mOverviewComponentObserver = observer;
    }

    /**
     * The recents key: shows recents, or when they are shown launches the task in focus.
     */
    public void onOverviewToggle() {
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (isOverviewVisible()) {
                launchFocusedTask();
            } else {
                showOverview();
            }
        });
    }

    /**
     * Shows recents; nothing changes when they are already shown.
     */
    public void onOverviewShown() {
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (!isOverviewVisible()) {
                showOverview();
            }
        });
    }

    /**
     * Leaves recents for the task in focus after a short wait (alt-tab released).
     */
    public void launchTaskDelayed() {
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (isOverviewVisible()) {
                launchFocusedTask();
            }
        }, LAUNCH_TASK_DELAY_MS);
    }

    private boolean isOverviewVisible() {
        Launcher launcher = Launcher.getLauncher();
        return launcher != null && launcher.hasBeenResumed() && launcher.isInState(HnLauncherState.OVERVIEW);
    }

    private void showOverview() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher != null && launcher.hasBeenResumed()) {
            Logger.info(TAG, "showOverview on resumed launcher");
            launcher.getStateManager().goToState(HnLauncherState.OVERVIEW, true);
            return;
        }
        // Another app is on top: the launcher comes to front already in overview.
        if (launcher != null && mOverviewComponentObserver.isHomeAndOverviewSame()) {
            launcher.getStateManager().goToState(HnLauncherState.OVERVIEW, false);
        }
        Intent intent = mOverviewComponentObserver.getOverviewIntent();
        Logger.info(TAG, "showOverview start " + intent);
        try {
            mContext.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            Logger.err(TAG + "showOverview failed: " + e.getMessage());
        }
    }

    private void launchFocusedTask() {
        Launcher launcher = Launcher.getLauncher();
        View panel = launcher == null ? null : launcher.getRecentOverviewPanel();
        if (!(panel instanceof RecentsView)) {
            return;
        }
        RecentsView<?, ?> recentsView = (RecentsView<?, ?>) panel;
        View page = recentsView.getPageAt(recentsView.getNextPage());
        if (!(page instanceof TaskView)) {
            launcher.getStateManager().goToState(HnLauncherState.NORMAL, true);
            return;
        }
        ((TaskView) page).launchTask(launched -> {
            if (!launched) {
                Logger.warn(TAG, "launchFocusedTask failed, stay in overview");
            }
        });
    }
}
