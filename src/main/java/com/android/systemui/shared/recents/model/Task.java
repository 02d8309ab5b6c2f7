/*
 * Holds one recent task for display: a TaskKey that identifies it, the colors and description it
 * asked for, flags, and the icon and thumbnail filled in later. A Task is usually built by from(),
 * which builds the key from the system's task info and reads colors and label from the task
 * description. The package name is worked out from the key once, at construction. Equality and
 * hashing of a Task go through its key, which compares only id, windowing mode and user.
 */
package com.android.systemui.shared.recents.model;

import android.app.ActivityManager;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Objects;

/**
 * A task shown in recents: its key, the looks it asked for, and the icon and thumbnail loaded
 * for it.
 */
public class Task {
    /**
     * What identifies a task: its id plus the intent and user it runs.
     */
    public static class TaskKey {
        public final int id;

        /**
         * Mutable, yet part of equals and hashCode, so changing it changes the key's hash.
         */
        public int windowingMode;

        public final Intent baseIntent;

        public final ComponentName sourceComponent;

        public final int userId;

        /**
         * Mutable and left out of equality, so it can be updated without changing which key this
         * is.
         */
        public long lastActiveTime;

        public final int displayId;

        public TaskKey(int id, int windowingMode, Intent intent, ComponentName sourceComponent,
                int userId, long lastActiveTime) {
            // A key built without a display id gets display 0.
            this(id, windowingMode, intent, sourceComponent, userId, lastActiveTime, 0);
        }

        public TaskKey(int id, int windowingMode, Intent intent, ComponentName sourceComponent,
                int userId, long lastActiveTime, int displayId) {
            this.id = id;
            this.windowingMode = windowingMode;
            this.baseIntent = intent;
            this.sourceComponent = sourceComponent;
            this.userId = userId;
            this.lastActiveTime = lastActiveTime;
            this.displayId = displayId;
        }

        public TaskKey(TaskInfo t) {
            // The source component prefers origActivity and falls back to realActivity when that
            // is null.
            this(t.taskId, t.getWindowingMode(), t.baseIntent,
                    t.origActivity != null ? t.origActivity : t.realActivity, t.userId,
                    t.lastActiveTime, t.displayId);
        }

        /**
         * The component the task was started for: the intent's, else the source component.
         *
         * @return the component, or null
         */
        public ComponentName getComponent() {
            // An intent with no explicit component, or no intent at all, falls back to the source
            // component; if both are null the result is null.
            ComponentName cn = baseIntent == null ? null : baseIntent.getComponent();
            return cn != null ? cn : sourceComponent;
        }

        public String getPackageName() {
            ComponentName cn = getComponent();
            return cn != null ? cn.getPackageName() : null;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof TaskKey)) {
                return false;
            }
            TaskKey other = (TaskKey) o;
            // Keys with the same id, mode and user are equal even if their intent, display or
            // lastActiveTime differ.
            return id == other.id && windowingMode == other.windowingMode && userId == other.userId;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, so equal keys hash alike.
            return Objects.hash(id, windowingMode, userId);
        }

        @Override
        public String toString() {
            return "id=" + id + " windowingMode=" + windowingMode + " user=" + userId
                    + " lastActiveTime=" + lastActiveTime;
        }
    }

    public TaskKey key;

    public Drawable icon;

    public ThumbnailData thumbnail;

    public String title;

    public String titleDescription;

    public String packageName;

    public int colorPrimary;

    public int colorBackground;

    public boolean isDockable;

    public boolean isLocked;

    /**
     * Whether the task is locked in recents (kept when all tasks are cleared).
     */
    public boolean isHwTaskLocked;

    public ActivityManager.TaskDescription taskDescription;

    public ComponentName topActivity;

    public Rect bounds;

    /**
     * Leaves the key null; hashCode then returns 0.
     */
    public Task() {
    }

    public Task(TaskKey key) {
        this.key = key;
        this.taskDescription = new ActivityManager.TaskDescription();
        // Computed once from the key; it can be null when the key has no component.
        this.packageName = key.getPackageName();
    }

    public Task(TaskKey key, int colorPrimary, int colorBackground, boolean isDockable,
            boolean isLocked, ActivityManager.TaskDescription taskDescription,
            ComponentName topActivity) {
        this.key = key;
        this.colorPrimary = colorPrimary;
        this.colorBackground = colorBackground;
        this.taskDescription = taskDescription;
        this.isDockable = isDockable;
        this.isLocked = isLocked;
        this.topActivity = topActivity;
        this.packageName = key.getPackageName();
    }

    /**
     * Builds the task of a recent-task entry.
     *
     * @param taskInfo the entry
     * @return the task
     */
    public static Task from(ActivityManager.RecentTaskInfo taskInfo) {
        // A null description is replaced by an empty one, so the colors and label below are read
        // from its defaults.
        ActivityManager.TaskDescription td = taskInfo.taskDescription != null
                ? taskInfo.taskDescription : new ActivityManager.TaskDescription();
        // isLocked is always false for tasks built here.
        Task task = new Task(new TaskKey(taskInfo), td.getPrimaryColor(), td.getBackgroundColor(),
                taskInfo.supportsMultiWindow, false, td, taskInfo.topActivity);
        task.title = td.getLabel();
        return task;
    }

    /**
     * The activity on top of the task, else the task's own component.
     *
     * @return the component, or null
     */
    public ComponentName getTopComponent() {
        return topActivity != null ? topActivity : key.getComponent();
    }

    @Override
    public boolean equals(Object o) {
        // Two tasks with null keys are equal, since Objects.equals treats two nulls as equal.
        return o instanceof Task && Objects.equals(key, ((Task) o).key);
    }

    @Override
    public int hashCode() {
        // A null key hashes to 0, which keeps this consistent with equals.
        return key == null ? 0 : key.hashCode();
    }

    @Override
    public String toString() {
        return "[" + key + "] " + title;
    }
}
