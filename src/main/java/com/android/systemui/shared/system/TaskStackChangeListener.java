package com.android.systemui.shared.system;

/**
 * Told of changes to the task stack, on the main thread.
 */
public interface TaskStackChangeListener {
    default void onTaskStackChanged() {
    }

    default void onTaskRemoved(int taskId) {
    }
}
