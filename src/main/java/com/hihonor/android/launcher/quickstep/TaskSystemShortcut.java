package com.hihonor.android.launcher.quickstep;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.android.quickstep.RecentsModel;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;

import java.util.function.Consumer;

/**
 * An action offered on a task of the recents panel.
 */
public abstract class TaskSystemShortcut {
    /**
     * @param launcher the launcher
     * @param taskView the task's view
     * @return what a click on the action does, or null when it cannot be offered
     */
    public abstract View.OnClickListener getOnClickListener(Launcher launcher, HnTaskView taskView);

    /**
     * Screen pinning: opens the task and asks SystemUI to pin the screen to it.
     */
    public static class Pin extends TaskSystemShortcut {
        private static final String TAG = "TaskSystemShortcut.Pin ";

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public View.OnClickListener getOnClickListener(Launcher launcher, HnTaskView taskView) {
            if (launcher == null || taskView == null) {
                return null;
            }
            return view -> {
                ActivityManagerWrapper activityManager = ActivityManagerWrapper.getInstance();
                // The proxy is read at click time, as SystemUI may bind after the button was set.
                ISystemUiProxy sysUiProxy = RecentsModel.INSTANCE.get(launcher).getSystemUiProxy();
                if (sysUiProxy == null || !activityManager.isScreenPinningEnabled()
                        || activityManager.isScreenPinningActive()) {
                    Logger.warn(TAG + "screen pinning is not available");
                    return;
                }
                Task task = taskView.getTask();
                if (!TaskUtils.isValidTaskKey(task)) {
                    return;
                }
                final int taskId = task.key.id;
                Consumer<Boolean> resultCallback = isSuccess -> {
                    if (!isSuccess) {
                        Logger.warn(TAG + "task " + taskId + " failed to launch, not pinned");
                        return;
                    }
                    try {
                        sysUiProxy.startScreenPinning(taskId);
                    } catch (RemoteException e) {
                        Logger.warn(TAG + "failed to start screen pinning", e);
                    }
                };
                taskView.launchOneTask(task, true, resultCallback, mHandler, false);
            };
        }
    }
}
