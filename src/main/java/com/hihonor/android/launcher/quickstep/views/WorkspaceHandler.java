package com.hihonor.android.launcher.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.WorkspaceStateTransitionAnimation;
import com.hihonor.android.launcher.quickstep.anim.PropertySetter;

/**
 * Brings the workspace and the views around it (hotseat, search entry, panels) to the alpha and
 * scale of a launcher state, at once or as part of the state animation.
 */
public class WorkspaceHandler implements StateManager.StateHandler<LauncherState> {
    private static final String TAG = "WorkspaceHandler ";

    @Override
    public void setState(LauncherState state) {
        WorkspaceStateTransitionAnimation transition = createTransition();
        if (transition != null) {
            transition.setWorkspaceProperty(state, PropertySetter.NO_ANIM_PROPERTY_SETTER);
        }
    }

    @Override
    public void setStateWithAnimation(LauncherState toState, StateAnimationConfig config,
            PendingAnimation animation) {
        WorkspaceStateTransitionAnimation transition = createTransition();
        if (transition != null) {
            transition.setWorkspaceProperty(toState,
                    new PropertySetter.AnimatedPropertySetter(config.duration, animation));
        }
    }

    /**
     * An animation of the workspace views to a state, for a caller that plays it itself.
     *
     * @param state the target state
     * @param duration the duration in ms
     * @param interpolator the interpolator of alpha and scale
     * @return the animation, empty when there is no launcher
     */
    public Animator getWorkSpaceAnimator(LauncherState state, int duration, TimeInterpolator interpolator) {
        WorkspaceStateTransitionAnimation transition = createTransition();
        if (transition == null) {
            return new AnimatorSet();
        }
        PendingAnimation animation = new PendingAnimation(duration);
        transition.setWorkspaceProperty(state,
                new PropertySetter.AnimatedPropertySetter(duration, animation), interpolator);
        return animation.buildAnim();
    }

    private static WorkspaceStateTransitionAnimation createTransition() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG + "launcher is null, workspace state not applied");
            return null;
        }
        return new WorkspaceStateTransitionAnimation(launcher);
    }
}
