package com.android.quickstep.util;

import com.android.launcher3.util.SplitConfigurationOptions;
import com.android.systemui.shared.recents.model.Task;

/**
 * One entry of the recents list: a task, or two tasks shown side by side in split screen.
 */
public class GroupTask {
    public final Task task1;

    public final Task task2;

    public final SplitConfigurationOptions.SplitBounds mSplitBounds;

    public GroupTask(Task t1, Task t2, SplitConfigurationOptions.SplitBounds splitBounds) {
        task1 = t1;
        task2 = t2;
        mSplitBounds = splitBounds;
    }

    public GroupTask(Task task) {
        this(task, null, null);
    }

    public boolean containsTask(int taskId) {
        return (task1 != null && task1.key.id == taskId) || (task2 != null && task2.key.id == taskId);
    }

    public boolean hasMultipleTasks() {
        return task2 != null;
    }
}
