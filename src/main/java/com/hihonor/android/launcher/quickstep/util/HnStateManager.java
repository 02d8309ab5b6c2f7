package com.hihonor.android.launcher.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorSet;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * The home screen's state manager. Besides the base transitions it can apply a state again that
 * is already current (after a configuration change) and it keeps whether the home enter
 * animation may run, which the launcher updates on its focus and lifecycle events.
 */
public class HnStateManager extends StateManager<LauncherState> {
    private static final String TAG = "HnStateManager ";

    public static volatile boolean sIsHomeEnterAnimAvailable = true;

    public HnStateManager(Launcher launcher) {
        super(launcher, HnLauncherState.NORMAL);
    }

    /**
     * Whether the home enter animation may run now: false from the moment the user unlocks onto
     * the visible home screen until the launcher's next focus or lifecycle change.
     *
     * @return true if available
     */
    public static boolean isHomeEnterAnimAvailable() {
        return sIsHomeEnterAnimAvailable;
    }

    /**
     * Records whether the home enter animation is available.
     *
     * @param isAvailable true when the launcher's window may animate the home enter
     */
    public void onWindowFocusChanged(boolean isAvailable) {
        if (sIsHomeEnterAnimAvailable != isAvailable) {
            Logger.info(TAG + "onWindowFocusChanged homeEnterAnimAvailable=" + isAvailable);
        }
        sIsHomeEnterAnimAvailable = isAvailable;
    }

    /**
     * Changes the state; with isForceApply a state that is already current is applied again to
     * every handler, as a restore after a configuration change needs.
     *
     * @param state the target state
     * @param animated whether to animate
     * @param delay the delay in milliseconds
     * @param listener told when the change is done; may be null
     * @param isForceApply apply the state even if it is the current one
     */
    public void goToState(LauncherState state, boolean animated, long delay,
            Animator.AnimatorListener listener, boolean isForceApply) {
        if (isForceApply && state != null && getState() == state && !isInTransition()) {
            Logger.info(TAG + "goToState reapply " + state);
            cancelPendingStart();
            onStateTransitionStart(state);
            for (StateHandler<LauncherState> handler : getStateHandlers()) {
                handler.setState(state);
            }
            onStateTransitionEnd(state);
            if (listener != null) {
                listener.onAnimationEnd(new AnimatorSet());
            }
            return;
        }
        goToState(state, animated, delay, listener);
    }
}
