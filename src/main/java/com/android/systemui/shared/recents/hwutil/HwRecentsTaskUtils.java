package com.android.systemui.shared.recents.hwutil;

import android.app.ActivityManager;
import android.content.Context;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.utils.HwLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task removal for the recents clear box, and the state of a removal in progress.
 */
public final class HwRecentsTaskUtils {
    private static final String TAG = "HwRecentsTaskUtils";

    private static final int MAX_RECENT_TASKS = 100;

    /**
     * Packages whose tasks are locked in recents ("package" or "package:clone"): clearing all tasks
     * keeps them.
     */
    private static final Set<String> LOCKED_PACKAGES = new HashSet<>();

    private static volatile boolean sIsInRemoveTask;

    private static volatile long sRemoveTaskSystemTime;

    private static volatile long sRemoveTaskClockTime;

    private HwRecentsTaskUtils() {
    }

    private static String lockKey(String pkgName, boolean isClone) {
        return isClone ? pkgName + ":clone" : pkgName;
    }

    public static boolean isHwTaskLocked(String pkgName, boolean isClone) {
        if (pkgName == null) {
            return false;
        }
        synchronized (LOCKED_PACKAGES) {
            return LOCKED_PACKAGES.contains(lockKey(pkgName, isClone));
        }
    }

    public static boolean isInRemoveTask() {
        return sIsInRemoveTask;
    }

    public static void setInRemoveTask(boolean inRemoveTask) {
        sIsInRemoveTask = inRemoveTask;
    }

    public static void setRemoveTaskSystemTime(long time) {
        sRemoveTaskSystemTime = time;
    }

    public static void setRemoveTaskClockTime(long time) {
        sRemoveTaskClockTime = time;
    }

    /**
     * Removes one task, unless it is locked.
     *
     * @param context a context
     * @param task the task
     */
    public static void sendRemoveTaskToSystemManager(Context context, Task task) {
        if (task == null || task.key == null) {
            return;
        }
        if (isHwTaskLocked(task.key.getPackageName(), false)) {
            HwLog.w(TAG, "task locked, not removed: " + task.key.id);
            return;
        }
        ActivityManagerWrapper.getInstance().removeTask(task.key.id);
    }

    /**
     * Removes every recent task that is not locked.
     *
     * @param context a context
     */
    public static void sendRemoveAllTask(Context context) {
        List<ActivityManager.RecentTaskInfo> tasks =
                ActivityManagerWrapper.getInstance().getRecentTasks(MAX_RECENT_TASKS);
        HwLog.w(TAG, "remove all tasks, count=" + tasks.size() + " at " + sRemoveTaskSystemTime
                + "/" + sRemoveTaskClockTime);
        for (ActivityManager.RecentTaskInfo info : tasks) {
            String pkg = info.baseIntent != null && info.baseIntent.getComponent() != null
                    ? info.baseIntent.getComponent().getPackageName() : null;
            if (!isHwTaskLocked(pkg, false)) {
                ActivityManagerWrapper.getInstance().removeTask(info.taskId);
            }
        }
    }
}
