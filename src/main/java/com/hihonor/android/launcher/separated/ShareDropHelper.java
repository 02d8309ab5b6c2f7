package com.hihonor.android.launcher.separated;

import android.content.Context;

import com.android.quickstep.BaseActivityInterface;
import com.android.quickstep.GestureState;
import com.android.quickstep.TopTaskTracker;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;

/**
 * ShareDropHelper
 *
 */
public class ShareDropHelper {
    private static final String TAG = "ShareDropHelper";

    /**
     * update top task track
     *
     * @param context context
     */
    public static void updateTopTaskTrack(Context context) {
        // refresh the ordered task list when the top task is not the launcher
        TopTaskTracker.CachedTaskInfo cachedTopTask = TopTaskTracker.INSTANCE.get(context).getCachedTopTask(false);
        // A null cache or a launcher top task skips the refresh, so the ordered task list is
        // rebuilt only while another app is on top.
        if (cachedTopTask != null && !cachedTopTask.topActivityIsLauncher()) {
            TopTaskTracker.INSTANCE.get(context).updateOrderedTaskList();
        }
    }

    /**
     * check whether the chooser activity is the top task
     *
     * @param gestureState to get running task
     * @return whether the chooser activity is on top
     */
    public static boolean checkHonorChooserActivityIsTop(GestureState gestureState) {
        // Any null among the gesture state, its running task or its activity interface ends the
        // check with false.
        if (gestureState != null && gestureState.getRunningTask() != null
                && gestureState.getActivityInterface() != null) {
            BaseActivityInterface activityInterface = gestureState.getActivityInterface();
            // The top task is queried again only while the launcher side is paused but not
            // stopped, and the running task looks like the launcher or the chooser.
            if (activityInterface.isPaused()
                    && !activityInterface.isStoped()
                    && (gestureState.getRunningTask().topActivityIsLauncher()
                    || gestureState.getRunningTask().topActivityIsChooser())) {
                // get current top task to check whether it is the chooser activity
                TopTaskTracker.CachedTaskInfo cachedTaskInfo = TopTaskTracker.INSTANCE.get(Launcher.getLauncher())
                        .getCachedTopTask(true);
                Logger.info(TAG, "checkChooserActivityIsTop topTask: "
                        + (cachedTaskInfo != null ? cachedTaskInfo.getTopTask() : null));
                // The fresh query replaces the running task whether or not it turns out to be the
                // chooser.
                gestureState.updateRunningTask(cachedTaskInfo);
                if (cachedTaskInfo != null && cachedTaskInfo.topActivityIsChooser()) {
                    Logger.info(TAG, "top activity is chooser");
                    return true;
                }
            }
        }
        return false;
    }
}
