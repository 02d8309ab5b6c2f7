/*
 * Static bridge from launcher code to hidden framework calls for remote animations and
 * transitions, activity options, running-task fields and surface apply tokens. The factory methods
 * build their adapter or transition with the current process's application thread, taken from
 * ActivityThread. The task-info getters return a fixed fallback (-1, 0 or null) when given null
 * instead of throwing. The window-manager and SurfaceControl calls catch any exception, log it and
 * carry on. The class has no fields, so each method works on its own and calls can come in any
 * order.
 */
package com.hihonor.launcher.shared.system;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityThread;
import android.app.PictureInPictureParams;
import android.app.WindowConfiguration;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.WindowManagerGlobal;
import android.window.IRemoteTransition;
import android.window.RemoteTransition;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.systemui.shared.system.BackRemoteAnimationAdapterCompat;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.RecentsAnimationListener;
import com.android.systemui.shared.system.RemoteAnimationAdapterCompat;
import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.android.systemui.shared.system.RemoteTransitionCompat;

public class CompatUtils {
    /**
     * Passes the runner, duration and status-bar delay through unchanged, adding this process's
     * application thread as the last constructor argument.
     */
    public static RemoteAnimationAdapterCompat newRemoteAnimationAdapterCompat(
            RemoteAnimationRunnerCompat runner, long duration, long statusBarTransitionDelay) {
        return new RemoteAnimationAdapterCompat(runner, duration, statusBarTransitionDelay,
            ActivityThread.currentActivityThread().getApplicationThread());
    }

    public static RemoteTransition newRemoteTransitionCompat(
            RecentsAnimationListener listener, RecentsAnimationControllerCompat controller) {
        return RemoteTransitionCompat.newRemoteTransition(listener,
            ActivityThread.currentActivityThread().getApplicationThread());
    }

    /**
     * Wraps remote animation.
     */
    public static RemoteTransition newRemoteTransitionCompat(@NonNull IRemoteTransition runner,
            @Nullable String debugName) {
        return new RemoteTransition(runner,
                ActivityThread.currentActivityThread().getApplicationThread(), debugName);
    }

    /**
     * The same runner is wrapped twice: wrap supplies the main remote runner and wrapForBack
     * supplies the fourth constructor argument, so both paths reach one
     * RemoteAnimationRunnerCompat.
     */
    public static RemoteTransition newRemoteTransitionCompatForBack(
            RemoteAnimationRunnerCompat runner, @Nullable String debugName) {
        return new RemoteTransition(
                BackRemoteAnimationAdapterCompat.wrap(runner),
                ActivityThread.currentActivityThread().getApplicationThread(),
                debugName,
                BackRemoteAnimationAdapterCompat.wrapForBack(runner));
    }

    /**
     * Leaves building to RemoteAnimationAdapterCompat.buildPreRemoteTransition and only supplies
     * the runner and the application thread.
     */
    public static RemoteTransition newPreRemoteTransitionCompat(RemoteAnimationRunnerCompat runner) {
        return RemoteAnimationAdapterCompat.buildPreRemoteTransition(runner,
                ActivityThread.currentActivityThread().getApplicationThread());
    }

    /**
     * Every call passes the same fixed first argument, so callers choose only the uptime.
     */
    public static void setActivityOptionsSourceInfo(ActivityOptions options, long uptime) {
        options.setSourceInfo(4, uptime);
    }

    public static void setActivityOptionsTransientLaunch(ActivityOptions options) {
        options.setTransientLaunch();
    }

    /**
     * Null task info yields -1, which callers can test for before using the id as a real task.
     */
    public static int getRunningParentTaskId(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo == null ? -1 : runningTaskInfo.parentTaskId;
    }

    public static ActivityInfo getRunningTopActivityInfo(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo == null ? null : runningTaskInfo.topActivityInfo;
    }

    public static PictureInPictureParams getRunningPipParams(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo == null ? null : runningTaskInfo.pictureInPictureParams;
    }

    public static Rect getRunningDisplayCutoutInsets(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo == null ? null : runningTaskInfo.displayCutoutInsets;
    }

    public static WindowConfiguration getRunningWinConfig(ActivityManager.RunningTaskInfo runningTaskInfo) {
        // The task info is checked for null, but its configuration is read without a check.
        return runningTaskInfo == null ? null : runningTaskInfo.configuration.windowConfiguration;
    }

    public static int getRunningTaskUserId(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo == null ? -1 : runningTaskInfo.userId;
    }

    /**
     * Null task info maps to display 0, not -1 as in the parent-task and user-id getters.
     */
    public static int getRunningTaskDisplayId(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo == null ? 0 : runningTaskInfo.getDisplayId();
    }

    public static Rect getRunningWinConfigBounds(WindowConfiguration windowConfiguration) {
        return windowConfiguration == null ? null : windowConfiguration.getBounds();
    }

    /**
     * Changes src in place: left and top grow by the insets, right and bottom shrink by them. For
     * example, src (0,0,100,200) with insets (10,20,10,0) becomes (10,20,90,200). If either
     * argument is null, src is left untouched.
     */
    public static void insetRect(Rect src, Rect insets) {
        if (src == null || insets == null) {
            return;
        }
        src.inset(insets);
    }

    /**
     * A failure is only logged, so the caller gets no sign that the flag was not applied.
     */
    public static void setRecentsAppBehindSystemBars(boolean behindSystemBars) {
        try {
            WindowManagerGlobal.getWindowManagerService().setRecentsAppBehindSystemBars(behindSystemBars);
        } catch (Exception e) {
            Log.e("setRecentsAppBehindSystemBars", "WindowManagerGlobal error");
        }
    }

    /**
     * Returns null when the lookup throws, so callers must handle null as well as a real token.
     */
    public static IBinder getDefaultApplyToken() {
        try {
            return SurfaceControl.Transaction.getDefaultApplyToken();
        } catch (Exception e) {
            Log.e("getDefaultApplyToken", "getDefaultApplyToken error");
            return null;
        }
    }

    /**
     * A token read with getDefaultApplyToken can be passed back here later to restore it. Errors
     * are logged and then ignored.
     */
    public static void setDefaultApplyToken(IBinder token) {
        try {
            SurfaceControl.Transaction.setDefaultApplyToken(token);
        } catch (Exception e) {
            Log.e("setDefaultApplyToken", "setDefaultApplyToken error");
        }
    }
}
