/*
 * Gives callers one shared entry point to the activity, window and split-screen services. A single
 * instance, built when the class loads, keeps the initial application context and a background
 * executor. Removal and launch requests go to that executor, so callers return at once, and only
 * the launch reports back, through an optional handler. Thumbnail and task queries run on the
 * caller's thread and copy framework task records into the nested RunningTaskInfo holder;
 * getRunningTasks filters what getVisibleTasks returns.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.window.TaskSnapshot;

import com.android.systemui.shared.recents.hwutil.HwRecentsTaskUtils;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.utils.HwLog;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.HnSplitScreenManagerEx;
import com.hihonor.android.app.HwActivityTaskManager;
import com.hihonor.android.view.HwTaskSnapshotWrapper;
import com.hihonor.android.view.HwWindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ActivityManagerWrapperEx {
    private static final String TAG = "ActivityManagerWrapperEx";

    /**
     * Built eagerly during class initialization, so the context and executor are fetched exactly
     * once at that point and getInstance always returns this same object without locking.
     */
    private static final ActivityManagerWrapperEx sInstance = new ActivityManagerWrapperEx();
    private final BackgroundExecutor mBackgroundExecutor;

    /**
     * Used by the display filter in getVisibleTasks and passed to the removal helpers; nothing in
     * this class reassigns it after construction.
     */
    private Context mContext;

    private ActivityManagerWrapperEx() {
        mContext = AppGlobals.getInitialApplication();
        mBackgroundExecutor = BackgroundExecutor.get();
    }

    public static ActivityManagerWrapperEx getInstance() {
        return sInstance;
    }

    /**
     * Mutable snapshot of one task's identity and window state. Both constructors store the given
     * Rect and int array references without copying, so later changes to those objects show
     * through here.
     */
    public static class RunningTaskInfo {
        public int id;
        public ComponentName baseActivity;
        public ComponentName topActivity;
        public int[] combinedTaskIds;
        public int windowMode;
        public Rect bounds;
        public int splitPosition;
        public int userId;

        public RunningTaskInfo(int id, ComponentName baseActivity, ComponentName topActivity,
                int[] combinedTaskIds, int windowMode, Rect bounds, int splitPosition,
                int userId) {
            this.id = id;
            this.baseActivity = baseActivity;
            this.topActivity = topActivity;
            this.combinedTaskIds = combinedTaskIds;
            this.windowMode = windowMode;
            this.bounds = bounds;
            this.splitPosition = splitPosition;
            this.userId = userId;
        }

        /**
         * Leaves splitPosition at the int default 0, the same value getSplitRunningTasks gives the
         * primary task, so splitPosition alone cannot tell a task built here from a primary one.
         */
        public RunningTaskInfo(int id, ComponentName baseActivity, ComponentName topActivity,
                int[] combinedTaskIds, int windowMode, Rect bounds, int userId) {
            this.id = id;
            this.baseActivity = baseActivity;
            this.topActivity = topActivity;
            this.combinedTaskIds = combinedTaskIds;
            this.windowMode = windowMode;
            this.bounds = bounds;
            this.userId = userId;
        }
    }

    /**
     * Queued on the background executor and not awaited, so the caller learns nothing about
     * whether the removal succeeded.
     */
    public void removeHwTask(Task task) {
        mBackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                HwRecentsTaskUtils.sendRemoveTaskToSystemManager(mContext, task);
            }
        });
    }

    /**
     * Clears all recent tasks.
     */
    public void removeHwAllTask() {
        // Same fire-and-forget pattern as removeHwTask, with no task argument.
        mBackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                HwRecentsTaskUtils.sendRemoveAllTask(mContext);
            }
        });
    }

    /**
     * Gets the task snapshot of the current foreground app.
     *
     * @param reducedResolution Flag passed on to the window manager when taking the snapshot.
     * @return Thumbnail data.
     */
    public ThumbnailData getTaskThumbnailEx(boolean reducedResolution) {
        // The wrapper or its snapshot may be null; in either case an empty ThumbnailData is
        // returned instead of null, so callers never need a null check.
        HwTaskSnapshotWrapper taskSnapshotWrapper =
                HwWindowManager.getForegroundTaskSnapshotWrapper(reducedResolution);
        TaskSnapshot snapshot = taskSnapshotWrapper != null
                ? taskSnapshotWrapper.getTaskSnapshot() : null;
        // Logged at warning level on every call, including successful ones.
        HwLog.w(TAG, "getTaskThumbnailEx HwWindowManager snapshot =" + snapshot
                + ",refresh=" + reducedResolution);
        return snapshot != null ? new ThumbnailData(snapshot) : new ThumbnailData();
    }

    /**
     * Gets the task snapshot of the specified task.
     *
     * @param taskId   The id of the task to take a snapshot of.
     * @param isLowRes Whether to reduce the resolution of the screenshot.
     * @return Thumbnail data.
     */
    public ThumbnailData getTaskThumbnailEx(int taskId, boolean isLowRes) {
        // Same empty-ThumbnailData fallback as the foreground overload when the task has no
        // snapshot.
        TaskSnapshot snapshot = HwActivityTaskManager.getTaskSnapshot(taskId, isLowRes);
        return snapshot != null ? new ThumbnailData(snapshot) : new ThumbnailData();
    }

    /**
     * Returns a fresh list each time; a null answer from the service is logged and yields an empty
     * list instead of null.
     */
    public List<RunningTaskInfo> getVisibleTasks() {
        List<RunningTaskInfo> tasks = new ArrayList<>();
        List<ActivityManager.RunningTaskInfo> runningTasks = ActivityManagerEx.getVisibleTasks();
        if (runningTasks == null) {
            HwLog.e(TAG, "Running tasks is null");
            return tasks;
        }
        for (ActivityManager.RunningTaskInfo task : runningTasks) {
            // Keeps only tasks on the display this context belongs to, so tasks on other displays
            // are dropped here and therefore also in getRunningTasks.
            if (task.displayId != mContext.getDisplayId()) {
                continue;
            }
            // splitPosition is not set here, so every returned task carries 0.
            tasks.add(new RunningTaskInfo(task.id, task.baseActivity, task.topActivity,
                    task.combinedTaskIds, task.windowMode, task.bounds, task.userId));
        }

        return tasks;
    }

    /**
     * Converts one framework record the same way, reading taskId; splitPosition stays 0, and a
     * null task throws NullPointerException on the first field access.
     */
    public RunningTaskInfo toExRunningTaskInfo(ActivityManager.RunningTaskInfo task) {
        return new RunningTaskInfo(task.taskId, task.baseActivity, task.topActivity,
                task.combinedTaskIds, task.windowMode, task.bounds, task.userId);
    }

    /**
     * Gets the visible tasks that are not pinned, freeform or in window mode 102.
     *
     * @return Task list.
     */
    public List<RunningTaskInfo> getRunningTasks() {
        List<RunningTaskInfo> runningTasks = new ArrayList<>();
        List<RunningTaskInfo> tasks = getVisibleTasks();
        for (int i = 0; i < tasks.size(); i++) {
            RunningTaskInfo task = tasks.get(i);
            // A task is kept only if its mode differs from all three excluded values; the order
            // from getVisibleTasks is preserved.
            if (task.windowMode != WindowConfiguration.WINDOWING_MODE_PINNED
                    && task.windowMode != WindowConfiguration.WINDOWING_MODE_FREEFORM
                    && task.windowMode != 102) {
                runningTasks.add(task);
            }
        }
        return runningTasks;
    }

    /**
     * Gets the two tasks of the split screen, primary first.
     *
     * @return Task list.
     */
    public List<RunningTaskInfo> getSplitRunningTasks() {
        List<RunningTaskInfo> runningTasks = new ArrayList<>();
        // The result has either zero or two entries: if the bundle or either of the two parcels is
        // missing, nothing is added.
        Bundle info = HnSplitScreenManagerEx.getSplitScreenInfo();
        if (info == null) {
            return runningTasks;
        }
        RunningTaskInfo topTask = null;
        RunningTaskInfo bottomTask = null;
        ActivityManager.RunningTaskInfo primary = info.getParcelable("primary_taskinfo");
        ActivityManager.RunningTaskInfo secondary = info.getParcelable("secondary_taskinfo");
        if (primary != null && secondary != null) {
            // Split positions 0 and 1 mark the primary and secondary task and match their order in
            // the returned list.
            topTask = new RunningTaskInfo(primary.taskId, primary.baseActivity, primary.topActivity,
                    primary.combinedTaskIds, primary.windowMode, primary.bounds,
                    0, primary.userId);
            bottomTask = new RunningTaskInfo(secondary.taskId, secondary.baseActivity, secondary.topActivity,
                    secondary.combinedTaskIds, secondary.windowMode, secondary.bounds,
                    1, secondary.userId);
            runningTasks.add(topTask);
            runningTasks.add(bottomTask);
        }
        return runningTasks;
    }

    /**
     * Starts activities from recents.
     *
     * @param taskIds List of IDs of the tasks to be started.
     * @param options List of activity options.
     * @param divideSplitScreen Whether to divide the split screen.
     * @param resultCallback Call the callback after the operation is completed.
     * @param resultCallbackHandler Handler of the callback thread.
     */
    public void startActivitiesFromRecents(int[] taskIds, List<Bundle> options,
            boolean divideSplitScreen, Consumer<Boolean> resultCallback, Handler resultCallbackHandler) {
        // The launch runs off the caller's thread; the result is then posted to
        // resultCallbackHandler, so resultCallback runs on that handler's thread.
        mBackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                // NoSuchMethodError is thrown when the runtime lacks this method; it is swallowed
                // and result stays false, so the callback receives false. Any other throwable
                // escapes the runnable and no callback is posted.
                try {
                    ActivityManagerEx.startActivitiesFromRecents(taskIds, options,
                            divideSplitScreen, 0);
                    result = true;
                } catch (NoSuchMethodError e) {
                    //Ignored for compatibility
                }
                // Both the callback and its handler must be non-null; if either is null the result
                // is dropped.
                if (resultCallback != null && resultCallbackHandler != null) {
                    // result is reassigned above, so it is copied into a final local that the
                    // anonymous Runnable can capture.
                    final boolean finalResult = result;
                    resultCallbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.accept(finalResult);
                        }
                    });
                }
            }
        });
    }

    /**
     * Removes the given tasks.
     *
     * @param taskIds List of IDs of the tasks to be removed.
     */
    public void removeTasks(int[] taskIds) {
        // Fire-and-forget like removeHwTask; the array reference is captured, so changing its
        // contents before the executor runs changes which tasks are removed.
        mBackgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ActivityManagerEx.removeTasks(taskIds);
            }
        });
    }
}
