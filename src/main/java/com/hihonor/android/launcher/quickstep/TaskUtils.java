package com.hihonor.android.launcher.quickstep;

import com.android.quickstep.util.GroupTask;
import com.android.systemui.shared.recents.model.Task;
import com.hihonor.android.launcher.locate.LocationViewManager;

/**
 * Checks on recent tasks shared by the recents views.
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    /**
     * A task is usable when it has a key naming the component it was started for, so its id and
     * package can be read.
     *
     * @param task the task, may be null
     * @return true if the task and its key can be used
     */
    public static boolean isValidTaskKey(Task task) {
        return task != null && task.key != null && task.key.getComponent() != null;
    }

    /**
     * A group is usable when its first task is.
     *
     * @param groupTask the group, may be null
     * @return true if the group's first task can be used
     */
    public static boolean isValidTaskKey(GroupTask groupTask) {
        return groupTask != null && isValidTaskKey(groupTask.task1);
    }

    /**
     * The way to overview is held back while the home screen is locating an icon, so the locate
     * animation is not cut off by the recents gesture.
     *
     * @return true if the gesture to overview must be rejected
     */
    public static boolean isShouldInterceptGoToOverview() {
        return LocationViewManager.isLocatingView();
    }
}
