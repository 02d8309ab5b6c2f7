package com.hihonor.android.launcher.quickstep;

import com.android.quickstep.views.TaskView;

/**
 * Checks on task views shared by the recents code.
 */
public final class HnTaskViewUtils {
    private HnTaskViewUtils() {
    }

    /**
     * A task view is valid when it is bound to a task whose key can be read.
     *
     * @param taskView the view, may be null
     * @return true if the view's task and its key can be used
     */
    public static boolean isValidTaskView(TaskView taskView) {
        return taskView != null && TaskUtils.isValidTaskKey(taskView.getTask());
    }
}
