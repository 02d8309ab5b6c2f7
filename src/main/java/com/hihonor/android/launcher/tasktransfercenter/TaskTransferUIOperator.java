/*
 * Launches a fixed control-center activity for the given running tasks with a remote transition
 * animation, and holds the animation runner for that launch. The runner lives in one static field:
 * startTargetActivity releases any previous runner, getActivityLaunchOptions creates and stores a
 * new one, and setTargetActivityAlpha and release act on whatever is stored until release clears
 * it. Task package names reach the activity as one semicolon-joined string, built after the first
 * two tasks are ordered by window mode.
 */
package com.hihonor.android.launcher.tasktransfercenter;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.launcher.shared.system.CompatUtils;

import java.util.List;

/**
 * UI operation manager
 *
 */
public class TaskTransferUIOperator {
    /**
     * Shared by all callers. Null means no launch is in progress or the last runner was released,
     * and then setTargetActivityAlpha only logs.
     */
    public static TaskTransferAnimationRunner mTaskTransferAnimationRunner = null;

    /**
     * Returns null without creating a runner when there is no launcher or the permission is
     * missing. Callers must handle that, since no activity is started then.
     */
    public static ActivityOptions getActivityLaunchOptions(final TaskTransferAnimationCallback callback) {
        if (Launcher.getLauncher() == null
            || Launcher.getLauncher().checkSelfPermission("android.permission.CONTROL_REMOTE_APP_TRANSITION_ANIMATIONS")
                != PackageManager.PERMISSION_GRANTED) {
            Logger.err("TaskTransferUIOperator",
                "CONTROL_REMOTE_APP_TRANSITIhON_PERMISSION is not granted");
            return null;
        }
        // Replaces the stored runner without releasing the old one, which is why
        // startTargetActivity calls release first.
        mTaskTransferAnimationRunner = new TaskTransferAnimationRunner(callback);
        return ActivityOptionsCompat.makeRemoteAnimation(
            CompatUtils.newRemoteAnimationAdapterCompat(mTaskTransferAnimationRunner, 100L, 0L));
    }

    public static TaskTransferAnimationRunner getTaskTransferAnimationRunner() {
        return mTaskTransferAnimationRunner;
    }

    public static void setTargetActivityAlpha(float alpha) {
        if (mTaskTransferAnimationRunner == null) {
            Logger.err("TaskTransferUIOperator", "mTaskTransferAnimationRunner is null when setTargetActivityAlpha");
        } else {
            mTaskTransferAnimationRunner.applyAlphaToOneAppTarget(alpha);
        }
    }
    public static void release() {
        Logger.info("TaskTransferUIOperator", "Release mTaskTransferAnimationRunner = " + mTaskTransferAnimationRunner);
        if (mTaskTransferAnimationRunner != null) {
            mTaskTransferAnimationRunner.release();
            mTaskTransferAnimationRunner = null;
        }
    }

    /**
     * Does nothing for a null or empty list. The launch is skipped silently when no options come
     * back, and a missing target activity is caught and only logged.
     */
    public static void startTargetActivity(final List<ActivityManagerWrapperEx.RunningTaskInfo> pkgList,
                                           final TaskTransferAnimationCallback callback) {
        if (pkgList == null || pkgList.size() == 0) {
            Logger.err("TaskTransferUIOperator", "pkgList is invalid");
            return;
        }
        release();
        String pkgNames = getPkgNamesFromRunningTaskInfos(pkgList);
        Intent intent = new Intent();
        intent.setClassName("com.hihonor.controlcenter", "com.hihonor.controlview.ControlHomeActivity");
        intent.putExtra("packageNames", pkgNames);
        intent.putExtra("ThreeFingers", 1);
        try {
            ActivityOptions activityOptions = getActivityLaunchOptions(callback);
            if (activityOptions != null) {
                // The launcher was non-null when the options were built, because the permission
                // check inside getActivityLaunchOptions required it.
                Launcher.getLauncher().startActivity(intent, activityOptions.toBundle());
            }
        } catch (ActivityNotFoundException e) {
            Logger.info("TaskTransferUIOperator", "start control center");
        }
    }

    /**
     * Sorts the caller's list in place before joining, so the caller sees the reordered list.
     * Entries with a null task, top activity or package are skipped. The separator is added only
     * once something has been written, so skipped entries leave no stray semicolons. Example: [A
     * with windowMode 5, B with windowMode 1] becomes "B;A".
     */
    public static String getPkgNamesFromRunningTaskInfos(final List<ActivityManagerWrapperEx.RunningTaskInfo> pkgList) {
        sortRunningTaskInfo(pkgList);
        StringBuilder pkgNamesStrBuilder = new StringBuilder();
        int pkgCnt = pkgList.size();
        for (int i = 0; i < pkgCnt; i++) {
            ActivityManagerWrapperEx.RunningTaskInfo taskInfo = pkgList.get(i);
            if (taskInfo == null || taskInfo.topActivity == null) {
                continue;
            }
            String pkgName = taskInfo.topActivity.getPackageName();
            if (pkgName == null) {
                continue;
            }
            if (pkgNamesStrBuilder.length() > 0) {
                // Not first pkg
                pkgNamesStrBuilder.append(";");
            }
            pkgNamesStrBuilder.append(taskInfo.topActivity.getPackageName());
        }
        return pkgNamesStrBuilder.toString();
    }

    /**
     * Orders only the first two entries by ascending windowMode and leaves the rest untouched. A
     * list shorter than two, or one with a null in either of the first two positions, is not
     * changed.
     */
    public static void sortRunningTaskInfo(List<ActivityManagerWrapperEx.RunningTaskInfo> pkgList) {
        int size = pkgList.size();
        if (size < 2) {
            return;
        }
        if (pkgList.get(0) == null || pkgList.get(1) == null) {
            return;
        }
        if (pkgList.get(0).windowMode > pkgList.get(1).windowMode) {
            ActivityManagerWrapperEx.RunningTaskInfo temp = pkgList.get(0);
            pkgList.set(0, pkgList.get(1));
            pkgList.set(1, temp);
        }
    }
}
