package com.android.quickstep;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.RecentsAnimationRunnerCompat;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.quickstep.TouchInteractionService;
import com.hihonor.android.launcher.quickstep.util.RecentsAnimationListenerSet;

/**
 * The recents animation of the gestures: whether one runs, and ending it.
 */
public class TaskAnimationManager {
    private static final String TAG = "TaskAnimationManager";

    /**
     * Whether app transitions are played as shell transitions.
     */
    public static final boolean ENABLE_SHELL_TRANSITIONS =
            SystemProperties.getBoolean("persist.wm.debug.shell_transit", true);

    private final Context mContext;

    public TaskAnimationManager(Context context) {
        mContext = context;
    }

    private static RecentsAnimationListenerSet activeListener() {
        SwipeSharedState state = TouchInteractionService.getSwipeSharedState();
        return state == null ? null : state.getActiveListener();
    }

    /**
     * Whether a recents animation has started and not ended.
     *
     * @return true if so
     */
    public boolean isRecentsAnimationRunning() {
        RecentsAnimationListenerSet listener = activeListener();
        return listener != null && listener.getTargetSet() != null && !listener.mIsCanceled;
    }

    /**
     * Starts the recents activity without an animation, so it is ready when a gesture starts.
     *
     * @param intent the recents intent
     */
    public void preloadRecentsAnimation(Intent intent) {
        Executors.UI_HELPER_EXECUTOR.execute(() -> RecentsAnimationRunnerCompat.startRecentsActivity(
                intent, null, null, null, null, null));
    }

    /**
     * Ends the running recents animation.
     *
     * @param toHome whether it ends on home (or recents) rather than in the app
     */
    public void finishRunningRecentsAnimation(boolean toHome) {
        RecentsAnimationListenerSet listener = activeListener();
        if (listener == null) {
            return;
        }
        Logger.info(TAG, "finishRunningRecentsAnimation toHome=" + toHome);
        listener.finishController(toHome);
    }

    /**
     * Ends the running recents animation on home.
     */
    public void finishCurrentTransitionToHome() {
        finishRunningRecentsAnimation(true);
    }

    /**
     * Ends the live tile: the running app kept live in recents is replaced by its screenshot and
     * the recents animation ends in recents.
     */
    public void endLiveTile() {
        if (isRecentsAnimationRunning()) {
            finishRunningRecentsAnimation(true);
        }
    }
}
