package com.hihonor.android.launcher.quickstep.util;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.AppGlobals;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.systemui.shared.system.ActivityManagerWrapperEx;
import com.hihonor.android.app.HnSplitScreenManagerEx;
import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the system's multi-window modes (split screen, floating windows, magic window) as
 * the gesture and launch animations need them, and the geometry of split windows in animations.
 */
public final class MultiWindow {
    public static final int HW_MULTI_WINDOWING_MODE_PRIMARY = 100;
    public static final int HW_MULTI_WINDOWING_MODE_SECONDARY = 101;
    public static final int HW_MULTI_WINDOWING_MODE_FREEFORM = 102;
    public static final int HW_MULTI_WINDOWING_MODE_MAGIC = 103;

    public static final String PHOTOS_PACKAGE = "com.hihonor.photos";
    public static final String SEARCH_PACKAGE = "com.hihonor.search";

    private static final String TAG = "MultiWindow ";

    private static Boolean sIsSupport;

    private MultiWindow() {
    }

    /**
     * Whether the device supports multi-window at all.
     *
     * @return true if supported
     */
    public static boolean isSupport() {
        if (sIsSupport == null) {
            Context context = AppGlobals.getInitialApplication();
            sIsSupport = context != null && ActivityTaskManager.supportsMultiWindow(context);
        }
        return sIsSupport;
    }

    public static boolean isFreedomWindowMode(int windowingMode) {
        return windowingMode == WindowConfiguration.WINDOWING_MODE_FREEFORM
                || windowingMode == HW_MULTI_WINDOWING_MODE_FREEFORM;
    }

    public static boolean isPriOrSecWindowMode(int windowingMode) {
        return windowingMode == HW_MULTI_WINDOWING_MODE_PRIMARY
                || windowingMode == HW_MULTI_WINDOWING_MODE_SECONDARY;
    }

    /**
     * Whether the mode puts several tasks on the screen at once: split or floating.
     *
     * @param windowingMode the windowing mode
     * @return true for a split or floating mode
     */
    public static boolean isMultiStackWindowMode(int windowingMode) {
        return isPriOrSecWindowMode(windowingMode) || isFreedomWindowMode(windowingMode)
                || windowingMode == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW;
    }

    public static boolean isRunningTaskFreedom(ActivityManager.RunningTaskInfo task) {
        return task != null && isFreedomWindowMode(task.getWindowingMode());
    }

    public static boolean isRunningTaskFreedom(ActivityManagerWrapperEx.RunningTaskInfo task) {
        return task != null && isFreedomWindowMode(task.windowMode);
    }

    public static boolean isRunningTaskMagicWindow(ActivityManager.RunningTaskInfo task) {
        return task != null && task.getWindowingMode() == HW_MULTI_WINDOWING_MODE_MAGIC;
    }

    /**
     * The visible tasks that fill screen parts, without floating and pinned windows.
     *
     * @return the tasks
     */
    public static List<ActivityManagerWrapperEx.RunningTaskInfo> getRunningTasks() {
        return getRunningTasks(ActivityManagerWrapperEx.getInstance().getRunningTasks());
    }

    /**
     * The given visible tasks without floating and pinned windows.
     *
     * @param visibleTasks the visible tasks
     * @return the tasks, never null
     */
    public static List<ActivityManagerWrapperEx.RunningTaskInfo> getRunningTasks(
            List<ActivityManagerWrapperEx.RunningTaskInfo> visibleTasks) {
        List<ActivityManagerWrapperEx.RunningTaskInfo> tasks = new ArrayList<>();
        if (visibleTasks == null) {
            return tasks;
        }
        for (ActivityManagerWrapperEx.RunningTaskInfo task : visibleTasks) {
            if (task != null && !isFreedomWindowMode(task.windowMode)
                    && task.windowMode != WindowConfiguration.WINDOWING_MODE_PINNED) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * Whether the running tasks share the screen: more than one of them is visible.
     *
     * @param runningTasks the running tasks
     * @return true in split screen
     */
    public static boolean isRunningTaskMultiWindow(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        return runningTasks != null && runningTasks.size() > 1;
    }

    /**
     * A split-screen mode held by a single task, whose other half shows no task.
     *
     * @param runningTasks the running tasks
     * @return true for one task in a split mode
     */
    public static boolean isRunningTaskFakeSplitScreen(List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        return runningTasks != null && runningTasks.size() == 1
                && isPriOrSecWindowMode(runningTasks.get(0).windowMode);
    }

    public static boolean isRunningMultiWindow() {
        return isRunningTaskMultiWindow(getRunningTasks());
    }

    /**
     * Whether the remote animation target of this task id is the split screen divider, which has
     * no task.
     *
     * @param taskId the target's task id
     * @return true for the divider
     */
    public static boolean isSplitScreenLine(int taskId) {
        return taskId < 0;
    }

    public static boolean hasPhotosInVisibleTask(List<ActivityManagerWrapperEx.RunningTaskInfo> tasks) {
        return hasPackage(tasks, PHOTOS_PACKAGE);
    }

    public static boolean hasHonorSearch(List<ActivityManagerWrapperEx.RunningTaskInfo> tasks) {
        return hasPackage(tasks, SEARCH_PACKAGE);
    }

    private static boolean hasPackage(List<ActivityManagerWrapperEx.RunningTaskInfo> tasks, String packageName) {
        if (tasks == null) {
            return false;
        }
        for (ActivityManagerWrapperEx.RunningTaskInfo task : tasks) {
            if (task == null) {
                continue;
            }
            if (isPackage(task.topActivity, packageName) || isPackage(task.baseActivity, packageName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPackage(ComponentName component, String packageName) {
        return component != null && packageName.equals(component.getPackageName());
    }

    /**
     * In split screen the system reports the task of the gesture's half only; this points the
     * running task at the visible task that holds the same task id, so its package is the one on
     * screen.
     *
     * @param runningTask the running task to adjust
     * @param runningTasks the tasks on screen
     * @return the package of the running task's top activity after the adjustment, null if none
     */
    public static String adjustRunningTaskPackage(ActivityManager.RunningTaskInfo runningTask,
            List<ActivityManagerWrapperEx.RunningTaskInfo> runningTasks) {
        if (runningTask == null) {
            return null;
        }
        if (runningTasks != null) {
            for (ActivityManagerWrapperEx.RunningTaskInfo task : runningTasks) {
                if (task != null && task.id == runningTask.taskId && task.topActivity != null
                        && !task.topActivity.equals(runningTask.topActivity)) {
                    runningTask.topActivity = task.topActivity;
                    runningTask.baseActivity = task.baseActivity;
                    break;
                }
            }
        }
        return runningTask.topActivity == null ? null : runningTask.topActivity.getPackageName();
    }

    /**
     * Hides the floating windows among the visible tasks while a gesture moves the screen.
     *
     * @param visibleTasks the visible tasks
     */
    public static void hideFreeFromWindow(List<ActivityManagerWrapperEx.RunningTaskInfo> visibleTasks) {
        if (visibleTasks == null) {
            return;
        }
        for (ActivityManagerWrapperEx.RunningTaskInfo task : visibleTasks) {
            if (task != null && isFreedomWindowMode(task.windowMode)) {
                setFreeformVisibility(false);
                return;
            }
        }
    }

    public static void setFreeformVisibility(boolean isVisible) {
        Logger.info(TAG + "setFreeformVisibility " + isVisible);
        HnSplitScreenManagerEx.setFreeformVisibility(isVisible);
    }

    public static void setSplitBarVisibility(boolean isVisible) {
        Logger.info(TAG + "setSplitBarVisibility " + isVisible);
        HnSplitScreenManagerEx.setSplitBarVisibility(isVisible);
    }

    /**
     * Widens a split window's rect past its inner edge by the corner radius, so that only its
     * outer corners are drawn round inside a clip of the original rect.
     *
     * @param isTopBottom whether the windows are stacked
     * @param isLeftTop whether this is the left or top window
     * @param rect the rect, changed in place
     * @param radius the corner radius
     */
    public static void setOverrideRect(boolean isTopBottom, boolean isLeftTop, RectF rect, float radius) {
        if (rect == null) {
            return;
        }
        if (isTopBottom) {
            if (isLeftTop) {
                rect.bottom += radius;
            } else {
                rect.top -= radius;
            }
        } else {
            if (isLeftTop) {
                rect.right += radius;
            } else {
                rect.left -= radius;
            }
        }
    }

    /**
     * The matrix that draws a split window of the given source size into the rect that moves
     * from its last animated rect to its final window rect as progress goes from 0 to 1.
     *
     * @param matrix the result
     * @param windowRect the final window rect
     * @param windowTargetRect the last animated rect
     * @param sourceBounds the window's bounds
     * @param progress the progress
     */
    public static void calculateSplitScreenMatrix(Matrix matrix, Rect windowRect, Rect windowTargetRect,
            Rect sourceBounds, float progress) {
        RectF current = interpolate(windowTargetRect, windowRect, progress);
        float scale = sourceBounds.width() == 0 ? 1f : current.width() / sourceBounds.width();
        matrix.setScale(scale, scale);
        matrix.postTranslate(current.left, current.top);
    }

    /**
     * The crop of a split window whose shown height follows the aspect of the animated rect and
     * reaches the whole window as progress goes to 1.
     *
     * @param crop the crop, set to the window size before, changed in place
     * @param windowTargetRect the last animated rect
     * @param sourceBounds the window's bounds
     * @param progress the progress
     */
    public static void calculateSplitWindowCrop(Rect crop, Rect windowTargetRect, Rect sourceBounds, float progress) {
        if (windowTargetRect.width() == 0) {
            return;
        }
        float startHeight = sourceBounds.width() * windowTargetRect.height() / (float) windowTargetRect.width();
        float height = startHeight + (sourceBounds.height() - startHeight) * progress;
        crop.bottom = crop.top + Math.min(sourceBounds.height(), Math.round(height));
    }

    private static RectF interpolate(Rect from, Rect to, float progress) {
        return new RectF(from.left + (to.left - from.left) * progress,
                from.top + (to.top - from.top) * progress,
                from.right + (to.right - from.right) * progress,
                from.bottom + (to.bottom - from.bottom) * progress);
    }
}
