/*
 * Decides once per process whether the running process is the launcher itself, and caches the
 * answer. isSystemLauncher finds the current process's name by its pid and compares it with the
 * launcher package string. checkIsSystemLauncher wraps it so the lookup runs only on the first
 * call, and later calls return the cached flag.
 */
package com.hihonor.android.launcher.widget;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.Logger;

import java.util.List;

/**
 * Launcher oneKeyClean const class
 */
public class OneKeyCleanConst {
    /**
     * Set before the first lookup runs, so the lookup is never repeated, even when it returned
     * false.
     */
    public static boolean mHasCheckLauncherType = false;

    public static boolean mIsSystemLauncher = false;

    public static boolean isSystemLauncher(Context context) {
        String packageName = "";
        int myPid = Process.myPid();
        ActivityManager activityManager =
            (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // Looks up this process through ActivityManagerEx first; a NoSuchFieldError from that call
        // falls back to scanning all running processes for a matching pid.
        try {
            RunningAppProcessInfo runningAppProcess = ActivityManagerEx.getAppRunningProcessByPid(myPid);
            if (runningAppProcess != null) {
                packageName = runningAppProcess.processName;
            }
        } catch (NoSuchFieldError exception) {
            List<RunningAppProcessInfo> listTaskInfo = activityManager.getRunningAppProcesses();
            if (listTaskInfo == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : listTaskInfo) {
                if (runningAppProcess.pid == myPid) {
                    packageName = runningAppProcess.processName;
                    break;
                }
            }
        }
        Logger.info("OneKeyCleanConst pid:" + myPid + " packageName:" + packageName);
        // The match on the process name is exact, so a process whose name has a suffix after the
        // package name yields false.
        if ("com.hihonor.android.launcher".equals(packageName)) {
            return true;
        }
        return false;
    }

    /**
     * checkIsSystemLauncher
     *
     * @param context context
     * @return mIsSystemLauncher
     */
    public static synchronized boolean checkIsSystemLauncher(Context context) {
        if (mHasCheckLauncherType) {
            return mIsSystemLauncher;
        }
        mHasCheckLauncherType = true;
        mIsSystemLauncher = isSystemLauncher(context);
        return mIsSystemLauncher;
    }
}
