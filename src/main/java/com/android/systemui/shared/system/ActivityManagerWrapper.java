/*
 * A single shared instance that passes the launcher's task queries and commands on to the activity
 * task manager or the ActivityManager. Remote and runtime failures are logged and turned into
 * null, false, an empty list or a default ThumbnailData, so callers never see the exception.
 * removeTask and startActivityFromRecentsAsync run on the shared background executor. The async
 * start reports its result through the handler when one is given, and otherwise on the executor
 * thread.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.AppGlobals;
import android.app.IActivityTaskManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.utils.HwLog;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Task calls of the launcher, handed on to the activity task manager.
 */
public class ActivityManagerWrapper {
    private static final String TAG = "ActivityManagerWrapper";

    private static final ActivityManagerWrapper INSTANCE = new ActivityManagerWrapper();

    /**
     * The executor on which removeTask and the async start run, off the caller's thread.
     */
    private final BackgroundExecutor mBackgroundExecutor = BackgroundExecutor.get();

    private ActivityManagerWrapper() {
    }

    public static ActivityManagerWrapper getInstance() {
        return INSTANCE;
    }

    private static IActivityTaskManager service() {
        return ActivityTaskManager.getService();
    }

    private static ActivityManager activityManager() {
        Context context = AppGlobals.getInitialApplication();
        // This is null before the application context exists. Callers treat null as having no
        // manager and return an empty list or false.
        return context == null ? null : context.getSystemService(ActivityManager.class);
    }

    /**
     * The top running task, or null.
     *
     * @return the task info
     */
    public ActivityManager.RunningTaskInfo getRunningTask() {
        return getRunningTask(false);
    }

    /**
     * The top running task, or null.
     *
     * @param filterOnlyVisibleRecents whether tasks hidden from recents are skipped
     * @return the task info
     */
    public ActivityManager.RunningTaskInfo getRunningTask(boolean filterOnlyVisibleRecents) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks =
                    service().getTasks(1, filterOnlyVisibleRecents, false, -1);
            return tasks == null || tasks.isEmpty() ? null : tasks.get(0);
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "getRunningTask failed: " + e);
            return null;
        }
    }

    /**
     * The recent tasks of the current user, newest first.
     *
     * @param numTasks the most to return
     * @return the tasks, never null
     */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int numTasks) {
        ActivityManager am = activityManager();
        if (am == null) {
            // An empty list rather than null, so callers can iterate without a check.
            return Collections.emptyList();
        }
        List<ActivityManager.RecentTaskInfo> tasks =
                am.getRecentTasks(numTasks, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        return tasks == null ? Collections.emptyList() : tasks;
    }

    /**
     * The snapshot of a task; an empty ThumbnailData when it has none.
     */
    public ThumbnailData getTaskThumbnail(int taskId, boolean isLowResolution) {
        TaskSnapshot snapshot = null;
        try {
            snapshot = service().getTaskSnapshot(taskId, isLowResolution);
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "getTaskThumbnail failed: " + e);
        }
        // When the call fails or the task has no snapshot, a default ThumbnailData with a null
        // thumbnail is returned, so callers must check the thumbnail.
        return snapshot != null ? new ThumbnailData(snapshot) : new ThumbnailData();
    }

    public void removeTask(int taskId) {
        // This returns at once. A failure is only logged, and the caller is never told about it.
        mBackgroundExecutor.submit(() -> {
            try {
                service().removeTask(taskId);
            } catch (RemoteException | RuntimeException e) {
                HwLog.w(TAG, "removeTask failed: " + e);
            }
        });
    }

    /**
     * Starts a task from recents.
     *
     * @return whether it started
     */
    public boolean startActivityFromRecents(int taskId, ActivityOptions options) {
        try {
            // Null options send a null bundle to the service.
            Bundle optsBundle = options == null ? null : options.toBundle();
            // The service's start result code is reduced to a success boolean.
            return ActivityManager.isStartResultSuccessful(
                    service().startActivityFromRecents(taskId, optsBundle));
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "startActivityFromRecents failed: " + e);
            return false;
        }
    }

    /**
     * Starts a task from recents on the background executor and reports the result on the handler.
     */
    public void startActivityFromRecentsAsync(Task.TaskKey taskKey, ActivityOptions options,
            Consumer<Boolean> resultCallback, Handler resultCallbackHandler) {
        mBackgroundExecutor.submit(() -> {
            // A null key gives false without calling the service, and the callback is still
            // invoked.
            boolean result = taskKey != null && startActivityFromRecents(taskKey.id, options);
            if (resultCallback != null) {
                if (resultCallbackHandler != null) {
                    resultCallbackHandler.post(() -> resultCallback.accept(result));
                } else {
                    // Without a handler, the callback runs on the background executor's thread.
                    resultCallback.accept(result);
                }
            }
        });
    }

    public void closeSystemWindows(String reason) {
        try {
            // This goes through the ActivityManager service, unlike the other calls here, which
            // use the task manager.
            android.app.ActivityManager.getService().closeSystemDialogs(reason);
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "closeSystemWindows failed: " + e);
        }
    }

    public void cancelRecentsAnimation(boolean restoreHomeRootTaskPosition) {
        try {
            service().cancelRecentsAnimation(restoreHomeRootTaskPosition);
        } catch (RemoteException | RuntimeException e) {
            HwLog.w(TAG, "cancelRecentsAnimation failed: " + e);
        }
    }

    public boolean isScreenPinningActive() {
        ActivityManager am = activityManager();
        // This is true only for the pinned lock-task mode, not for any other lock-task state.
        return am != null && am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED;
    }

    public boolean isScreenPinningEnabled() {
        Context context = AppGlobals.getInitialApplication();
        // A missing setting reads as 0, so pinning counts as disabled. A null context also gives
        // false.
        return context != null && android.provider.Settings.System.getInt(
                context.getContentResolver(), "lock_to_app_enabled", 0) != 0;
    }
}
