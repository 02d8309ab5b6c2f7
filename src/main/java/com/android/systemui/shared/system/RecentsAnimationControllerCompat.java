/*
 * Wraps a window manager recents animation controller so callers need not handle RemoteException:
 * each method forwards one call, logs a remote failure and returns a fallback. The fallbacks are
 * an empty ThumbnailData for a screenshot and false for removeTask, while the void calls are just
 * dropped on failure. Only RemoteException is caught, so a runtime exception from the wrapped
 * controller still reaches the caller.
 */
package com.android.systemui.shared.system;

import android.os.RemoteException;
import android.view.IRecentsAnimationController;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.utils.HwLog;

/**
 * The controller of a running recents animation, handed on to the window manager's controller.
 */
public class RecentsAnimationControllerCompat {
    private static final String TAG = "RecentsAnimationControllerCompat";

    private final IRecentsAnimationController mAnimationController;

    /**
     * The controller is held for the wrapper's lifetime and every method calls straight through to
     * it.
     */
    public RecentsAnimationControllerCompat(IRecentsAnimationController animationController) {
        mAnimationController = animationController;
    }

    /**
     * Takes a snapshot of the task; an empty ThumbnailData on failure.
     */
    public ThumbnailData screenshotTask(int taskId) {
        try {
            TaskSnapshot snapshot = mAnimationController.screenshotTask(taskId);
            // A null snapshot and a failed call both give an empty ThumbnailData, so callers get a
            // non-null result either way.
            return snapshot != null ? new ThumbnailData(snapshot) : new ThumbnailData();
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to screenshot task: " + e);
            return new ThumbnailData();
        }
    }

    public void setInputConsumerEnabled(boolean enabled) {
        try {
            mAnimationController.setInputConsumerEnabled(enabled);
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to set input consumer enabled state: " + e);
        }
    }

    /**
     * Ends the animation.
     *
     * @param toHome whether it ends on home (or recents) rather than in the app
     * @param sendUserLeaveHint whether the app is told the user leaves it
     */
    public void finish(boolean toHome, boolean sendUserLeaveHint) {
        try {
            // No result receiver is passed, so the caller gets no signal when the finish has
            // completed.
            mAnimationController.finish(toHome, sendUserLeaveHint, null);
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to finish recents animation: " + e);
        }
    }

    public void setAnimationTargetsBehindSystemBars(boolean behindSystemBars) {
        try {
            mAnimationController.setAnimationTargetsBehindSystemBars(behindSystemBars);
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to set whether animation targets are behind system bars: " + e);
        }
    }

    public void cleanupScreenshot() {
        try {
            mAnimationController.cleanupScreenshot();
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to clean up screenshot of recents animation: " + e);
        }
    }

    public void setWillFinishToHome(boolean willFinishToHome) {
        try {
            mAnimationController.setWillFinishToHome(willFinishToHome);
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to set overview reached state: " + e);
        }
    }

    public boolean removeTask(int taskId) {
        try {
            // False means either that the controller declined or that the call failed; the two are
            // not told apart.
            return mAnimationController.removeTask(taskId);
        } catch (RemoteException e) {
            HwLog.e(TAG, "Failed to remove remote animation target: " + e);
            return false;
        }
    }
}
