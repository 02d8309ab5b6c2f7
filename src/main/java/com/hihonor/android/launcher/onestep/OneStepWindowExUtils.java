/*
 * Wraps two platform calls reached through reflection, both keyed by the task id of a running
 * task. One asks the system to move a full-screen task into a split or floating window, chosen by
 * which hot zone the one-step manager reports. The other fetches a Bundle of parameters for that
 * change. Reflection failures are logged rather than rethrown.
 */
package com.hihonor.android.launcher.onestep;

import android.app.ActivityManager;
import android.graphics.RectF;
import android.os.Bundle;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.report.LauncherReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OneStepWindowExUtils {

    /**
     * 窗口模式转换
     * @param bounds  窗口区域
     */
    public static void transformFullscreenToMiniWindow(RectF bounds, ActivityManager.RunningTaskInfo topRunningTaskInfo) {
        if (null == topRunningTaskInfo) {
            return;
        }
        int target;
        // The floating hot zone is checked first, so it wins if both report true. The code passes
        // 2 for floating and 1 for split.
        if (OneStepWindowMgr.getInstance().isInFloatWindowHot()) {
            target = 2;
        } else if (OneStepWindowMgr.getInstance().isInSplitWindowHot()) {
            target = 1;
        } else {
            Logger.info("OneStepWindowExUtils",
                    "transformFullscreenToMiniWindow: not in hot state");
            // Outside both hot zones, no transformation is requested and nothing is reported.
            return;
        }
        try {
            Class<ActivityManagerEx> activityManagerEx = ActivityManagerEx.class;
            Method transformFullscreenToMiniWindow = activityManagerEx.getMethod(
                    "transformFullscreenToMiniWindow", int.class, int.class, RectF.class);
            // A null receiver works because the method is invoked as a static method.
            transformFullscreenToMiniWindow.invoke(null, topRunningTaskInfo.taskId, target,
                    bounds);
            // The report is sent only after the invoke returns without an exception.
            LauncherReporter.reportData(LauncherApplication.getActiveInstance(),
                    1101, "{\"target\":%d}",
                    target);
        } catch (NoSuchMethodException e) {
            Logger.err("OneStepWindowExUtils", "NoSuchMethodException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.err("OneStepWindowExUtils", "IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.err("OneStepWindowExUtils", "InvocationTargetException:" + e.getMessage());
        }
    }


    /**
     * 获取全屏变多窗参数
     *
     * @return 全屏变多窗参数
     */
    public static Bundle getFullscreenToMultiWindowParams(ActivityManager.RunningTaskInfo topRunningTaskInfo) {
        if (null == topRunningTaskInfo) {
            Logger.err("OneStepWindowExUtils",
                    "getFullscreenToMultiWindowParams: info is null");
            // Null means there was no task info. Failures below return an empty Bundle instead, so
            // callers can tell the two cases apart.
            return null;
        }
        try {
            Class<?> activityTaskManager = Class.forName("com.hihonor.android.app.HwActivityTaskManager");
            Method getFullscreenToMultiWindowParams =
                    activityTaskManager.getMethod("getFullscreenToMultiWindowParams", int.class);
            getFullscreenToMultiWindowParams.setAccessible(true);
            Object obj = getFullscreenToMultiWindowParams.invoke(null, topRunningTaskInfo.taskId);
            if (obj instanceof Bundle) {
                return (Bundle) obj;
            }
        } catch (ClassNotFoundException e) {
            Logger.err("OneStepWindowExUtils", "ClassNotFoundException:" + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.err("OneStepWindowExUtils", "NoSuchMethodException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.err("OneStepWindowExUtils", "IllegalAccessException:" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.err("OneStepWindowExUtils", "InvocationTargetException:" + e.getMessage());
        }
        // Reached when a caught exception occurs or the call returns something other than a
        // Bundle, including null.
        return new Bundle();
    }
}
