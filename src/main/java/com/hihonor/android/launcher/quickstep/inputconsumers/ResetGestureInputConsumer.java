/*
 * Watches touches without consuming them, only to reset gesture state. On ACTION_DOWN it clears
 * the shared swipe state when a listener is active and finishes any running recents animation; on
 * ACTION_UP or ACTION_CANCEL with an active listener it calls ViewUtils.protectLauncherShow.
 */
package com.hihonor.android.launcher.quickstep.inputconsumers;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.android.quickstep.TaskAnimationManager;
import com.hihonor.android.launcher.quickstep.SwipeSharedState;
import com.hihonor.android.launcher.utils.ViewUtils;

/**
 * A non verbose input consumer which only monitors events in order to reset specific gesture state.
 */
public class ResetGestureInputConsumer implements InputConsumer {

    /**
     * Shared swipe state; its active listener gates both the clear on down and the launcher
     * protection on up.
     */
    public final SwipeSharedState mSwipeSharedState;

    public final TaskAnimationManager mTaskAnimationManager;

    public ResetGestureInputConsumer(
            TaskAnimationManager taskAnimationManager, @NonNull SwipeSharedState swipeSharedState) {
        mTaskAnimationManager = taskAnimationManager;
        mSwipeSharedState = swipeSharedState;
    }

    @Override
    public int getType() {
        return TYPE_RESET_GESTURE;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (ev.getAction() == ACTION_DOWN) {
            // The clear only runs when a listener exists, so a down with no active listener leaves
            // the shared state as is.
            if (mSwipeSharedState.getActiveListener() != null) {
                mSwipeSharedState.clearAllState(false);
            }
        }
        if (ev.getAction() == ACTION_DOWN && mTaskAnimationManager.isRecentsAnimationRunning()) {
            // Finish any recents animation still running when a new touch starts
            mTaskAnimationManager.finishRunningRecentsAnimation(false);
        }

        // Cancel is handled like up, so an aborted touch still triggers the launcher protection
        // when a listener is active.
        if (ev.getAction() == ACTION_UP || ev.getAction() == ACTION_CANCEL) {
            if (mSwipeSharedState.getActiveListener() != null) {
                ViewUtils.protectLauncherShow();
            }

        }
    }
}
