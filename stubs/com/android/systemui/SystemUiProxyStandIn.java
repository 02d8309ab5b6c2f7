/*
 * Stand-in for SystemUI's side of ISystemUiProxy: the binder SystemUI hands the launcher in
 * IOverviewProxy.onInitialize. It answers as a system with no other window: no task is pinned
 * but the one the launcher pins, there is no outer screen, navigation bar button or accessibility service
 * to tell, so each call is logged and only the pinned task is kept.
 */
package com.android.systemui;

import android.app.ActivityTaskManager;
import android.util.Log;
import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.recents.ISystemUiProxy;

public class SystemUiProxyStandIn extends ISystemUiProxy.Stub {
    private static final String TAG = "SystemUiProxyStandIn";

    private int mPinnedTaskId = ActivityTaskManager.INVALID_TASK_ID;

    @Override
    public void stopScreenPinning() {
        Log.i(TAG, "stopScreenPinning task=" + mPinnedTaskId);
        mPinnedTaskId = ActivityTaskManager.INVALID_TASK_ID;
    }

    @Override
    public void updateFullScreenButton(boolean disappearImmediately) {
        Log.i(TAG, "updateFullScreenButton disappearImmediately=" + disappearImmediately);
    }

    @Override
    public void notifyAccessibilityButtonClicked(int displayId) {
        Log.i(TAG, "notifyAccessibilityButtonClicked display=" + displayId + ", no accessibility service");
    }

    @Override
    public void notifyAccessibilityButtonLongClicked() {
        Log.i(TAG, "notifyAccessibilityButtonLongClicked, no accessibility service");
    }

    @Override
    public void setAppLaunchRemoteTargets(RemoteAnimationTarget[] targets) {
        Log.i(TAG, "setAppLaunchRemoteTargets count=" + (targets == null ? 0 : targets.length));
    }

    @Override
    public void unregisterSearchScreenSystemAction(int action) {
        Log.i(TAG, "unregisterSearchScreenSystemAction action=" + action);
    }

    @Override
    public void outScreenCardEntered(String packageName) {
        Log.i(TAG, "outScreenCardEntered " + packageName + ", no outer screen");
    }

    @Override
    public void outScreenCardExited(String packageName) {
        Log.i(TAG, "outScreenCardExited " + packageName + ", no outer screen");
    }

    @Override
    public void outScreenTimeColorChanged(int color) {
        Log.i(TAG, "outScreenTimeColorChanged color=" + Integer.toHexString(color) + ", no outer screen");
    }

    @Override
    public void setBackButtonAlpha(float alpha, boolean animate) {
        Log.i(TAG, "setBackButtonAlpha alpha=" + alpha + " animate=" + animate);
    }

    @Override
    public void startScreenPinning(int taskId) {
        Log.i(TAG, "startScreenPinning task=" + taskId);
        mPinnedTaskId = taskId;
    }
}
