/*
 * Shows or hides the recents panel as the launcher moves between states, keyed on each state's
 * overviewUi flag. Without animation, content alpha jumps to 1 or 0, and the view is made
 * invisible when leaving overview. With animation, the view is made visible before a linear fade
 * of content alpha. Every path does nothing if the panel was not an HnLauncherRecentsView at
 * construction.
 */
package com.android.launcher3.uioverrides;

import android.view.View;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.extension.quickstep.views.HnLauncherRecentsView;

/**
 * Shows the recents view of the launcher in the overview states and hides it in the others.
 */
public class RecentsViewStateController implements StateManager.StateHandler<LauncherState> {
    protected final Launcher mLauncher;

    protected final HnLauncherRecentsView mRecentsView;

    public RecentsViewStateController(Launcher launcher) {
        mLauncher = launcher;
        View panel = launcher.getRecentOverviewPanel();
        // Stored as null for any other panel type, which is why each method checks it first.
        mRecentsView = panel instanceof HnLauncherRecentsView ? (HnLauncherRecentsView) panel : null;
    }

    @Override
    public void setState(LauncherState state) {
        if (mRecentsView == null) {
            return;
        }
        // Alpha is set before hiding, so the view is already transparent when it next becomes
        // visible.
        mRecentsView.setContentAlpha(state.overviewUi ? 1f : 0f);
        if (!state.overviewUi) {
            setRecentsViewInvisible(state);
        }
    }

    @Override
    public void setStateWithAnimation(LauncherState toState, StateAnimationConfig config,
            PendingAnimation animation) {
        setStateWithAnimationInternal(toState, config, animation);
    }

    /**
     * Fades the pages in for an overview state and out for the others.
     */
    protected void setStateWithAnimationInternal(LauncherState toState, StateAnimationConfig config,
            PendingAnimation animation) {
        if (mRecentsView == null) {
            return;
        }
        if (toState.overviewUi) {
            // Visibility is raised before the fade-in so it is seen. On a fade-out, visibility is
            // not changed here; the view stays visible at alpha 0.
            mRecentsView.setVisibility(View.VISIBLE);
        }
        animation.setFloat((RecentsView) mRecentsView, RecentsView.CONTENT_ALPHA,
                toState.overviewUi ? 1f : 0f, Interpolators.LINEAR);
    }

    /**
     * Hides the recents view in a state without overview.
     *
     * @param state the state
     */
    public void setRecentsViewInvisible(LauncherState state) {
        // The overviewUi check makes a call with an overview state do nothing.
        if (mRecentsView != null && !state.overviewUi) {
            mRecentsView.setVisibility(View.INVISIBLE);
        }
    }
}
