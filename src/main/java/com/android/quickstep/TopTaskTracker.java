package com.android.quickstep;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;
import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the running tasks in order, top first, so a gesture knows the task it starts over.
 */
public class TopTaskTracker implements TaskStackChangeListener {
    private static final String TAG = "TopTaskTracker";

    private static final int HISTORY_SIZE = 5;

    public static final MainThreadInitializedObject<TopTaskTracker> INSTANCE =
            new MainThreadInitializedObject<>(TopTaskTracker::new);

    private final Context mContext;

    private List<ActivityManager.RunningTaskInfo> mOrderedTaskList = new ArrayList<>();

    private TopTaskTracker(Context context) {
        mContext = context;
        TaskStackChangeListeners.getInstance().registerTaskStackListener(this);
        updateOrderedTaskList();
    }

    @Override
    public void onTaskStackChanged() {
        updateOrderedTaskList();
    }

    /**
     * Reads the running tasks again from the activity task manager.
     */
    public void updateOrderedTaskList() {
        mOrderedTaskList = queryTasks(false);
    }

    private static List<ActivityManager.RunningTaskInfo> queryTasks(boolean filterOnlyVisibleRecents) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ActivityTaskManager.getService()
                    .getTasks(HISTORY_SIZE, filterOnlyVisibleRecents, false, -1);
            return tasks == null ? new ArrayList<>() : new ArrayList<>(tasks);
        } catch (RemoteException | RuntimeException e) {
            Logger.warn(TAG, "getTasks failed: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * The top task.
     *
     * @param filterOnlyVisibleRecents whether tasks hidden from recents are skipped; then the list
     *                                 is read again
     * @return the top task, its info null when there is none
     */
    public CachedTaskInfo getCachedTopTask(boolean filterOnlyVisibleRecents) {
        List<ActivityManager.RunningTaskInfo> tasks = filterOnlyVisibleRecents
                ? queryTasks(true) : mOrderedTaskList;
        return new CachedTaskInfo(tasks.isEmpty() ? Collections.emptyList() : tasks);
    }

    /**
     * The ids of the tasks shown side by side in split screen: the visible tasks in a
     * multi-window mode; one id (or none) when not split.
     *
     * @return the task ids
     */
    public int[] getRunningSplitTaskIds() {
        List<Integer> ids = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : mOrderedTaskList) {
            if (task.isVisible()
                    && task.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                ids.add(task.taskId);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * The top task of a moment, with the questions the gesture code asks of it.
     */
    public static class CachedTaskInfo {
        private final ActivityManager.RunningTaskInfo mTopTask;

        private final List<ActivityManager.RunningTaskInfo> mAllCachedTasks;

        CachedTaskInfo(List<ActivityManager.RunningTaskInfo> allCachedTasks) {
            mAllCachedTasks = allCachedTasks;
            mTopTask = allCachedTasks.isEmpty() ? null : allCachedTasks.get(0);
        }

        public ActivityManager.RunningTaskInfo getTopTask() {
            return mTopTask;
        }

        public String getPackageName() {
            ComponentName cn = mTopTask == null ? null : mTopTask.baseActivity;
            return cn == null ? null : cn.getPackageName();
        }

        /**
         * Whether the top task is a home task (the launcher is on top).
         *
         * @return true if so
         */
        public boolean isHomeTask() {
            return mTopTask != null && mTopTask.configuration.windowConfiguration
                    .getActivityType() == WindowConfiguration.ACTIVITY_TYPE_HOME;
        }

        public boolean topActivityIsLauncher() {
            return isHomeTask();
        }

        /**
         * Whether the top activity is the system's chooser (share sheet).
         *
         * @return true if so
         */
        public boolean topActivityIsChooser() {
            return mTopTask != null && mTopTask.topActivity != null
                    && isChooser(mTopTask.topActivity);
        }

        /**
         * Whether the root activity of the top task is the chooser.
         *
         * @return true if so
         */
        public boolean isRootChooseActivity() {
            return mTopTask != null && mTopTask.baseIntent != null
                    && Intent.ACTION_CHOOSER.equals(mTopTask.baseIntent.getAction());
        }

        /**
         * Whether the top task is an assistant task that recents excludes; then the gesture
         * looks at the task below it.
         *
         * @return true if so
         */
        public boolean isExcludedAssistant() {
            return mTopTask != null && mTopTask.configuration.windowConfiguration
                    .getActivityType() == WindowConfiguration.ACTIVITY_TYPE_ASSISTANT
                    && (mTopTask.baseIntent.getFlags()
                    & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0;
        }

        private static boolean isChooser(ComponentName cn) {
            return cn.getClassName().endsWith("ChooserActivity");
        }

        @Override
        public String toString() {
            return "CachedTaskInfo{top=" + (mTopTask == null ? null : mTopTask.topActivity)
                    + ", count=" + mAllCachedTasks.size() + "}";
        }
    }
}
