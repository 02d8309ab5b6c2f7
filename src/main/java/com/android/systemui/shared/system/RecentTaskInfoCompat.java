package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Provides backward compatible access to RecentTaskInfo
 */
public class RecentTaskInfoCompat {
    /**
     * Wraps the info without copying it. Every getter reads it directly, so a null info makes each
     * getter throw.
     */
    private ActivityManager.RecentTaskInfo mInfo;

    public RecentTaskInfoCompat(ActivityManager.RecentTaskInfo recentTaskInfo) {
        mInfo = recentTaskInfo;
    }

    /**
     * @return userId for current task
     */
    public int getUserId() {
        // Returned objects are the live fields of the wrapped info, so changing them changes that
        // info.
        return mInfo.userId;
    }

    /**
     * @return whether or not current task support split screen
     */
    public boolean supportsSplitScreenMultiWindow() {
        return mInfo.supportsHnSplitScreenMultiWindow;
    }

    /**
     * @return top activity component name
     */
    public ComponentName getTopActivity() {
        return mInfo.topActivity;
    }

    /**
     * @return task description, like icon and resource, etc.
     */
    public ActivityManager.TaskDescription getTaskDescription() {
        return mInfo.taskDescription;
    }

    /**
     * @return position in parent
     */
    public Point getPositionInParent() {
        return mInfo.positionInParent;
    }

    /**
     * @return task config
     */
    public Configuration getTaskConfiguration() {
        return mInfo.configuration;
    }

    /**
     * @return task window config
     */
    public WindowConfiguration getTaskWindowConfiguration() {
        // Throws if the task's configuration is null.
        return mInfo.configuration.windowConfiguration;
    }

    /**
     * @return app bounds of the task
     */
    public Rect getAppBounds() {
        // Throws if the configuration is null. The returned Rect is the one held by the window
        // configuration.
        return mInfo.configuration.windowConfiguration.getAppBounds();
    }
}
