package com.android.systemui.shared.recents.hwutil;

import android.content.Context;
import android.content.Intent;

import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.utils.HwLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Task removal for the recents clear box, and the state of a removal in progress.
 */
public final class HwRecentsTaskUtils {
    private static final String TAG = "HwRecentsTaskUtils";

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

    public static String lockKey(String pkgName, boolean isClone) {
        return isClone ? pkgName + ":clone" : pkgName;
    }

    /**
     * Replaces the locked packages.
     *
     * @param lockedKeys the locked packages, each built by lockKey
     */
    public static void setLockedPackages(Set<String> lockedKeys) {
        synchronized (LOCKED_PACKAGES) {
            LOCKED_PACKAGES.clear();
            LOCKED_PACKAGES.addAll(lockedKeys);
        }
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
     * Asks the system manager to remove every recent task that is not locked; it answers with
     * REPLY_TRIM_ALL and the request's id once they are removed.
     *
     * @param context a context
     */
    public static void sendRemoveAllTask(Context context) {
        HwLog.w(TAG, "remove all tasks at " + sRemoveTaskSystemTime + "/" + sRemoveTaskClockTime);
        context.sendBroadcast(new Intent("com.hihonor.systemmanager.action.REQUEST_TRIM_ALL")
                .setPackage("com.hihonor.systemmanager").putExtra("request_id", sRemoveTaskSystemTime));
    }
}
