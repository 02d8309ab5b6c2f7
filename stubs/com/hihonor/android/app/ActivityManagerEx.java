/*
 * Stand-in for the device OS framework's ActivityManagerEx: activity, task and user calls handed on
 * to the hidden android.app.ActivityManager / ActivityTaskManager APIs that android-all holds. It
 * keeps the activity notifiers registered with it, each under its reason, and the system side (the
 * shell transitions stand-in) tells them of an activity event. The maker's other services (game
 * mode, multi-window control lists, launcher preloading) are absent, and those calls answer as a
 * device without them.
 */
package com.hihonor.android.app;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.ActivityTaskManager;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityManagerEx {
    private static final String TAG = "ActivityManagerEx";
    private static final int MAX_TASKS = 100;

    private static final Map<IHwActivityNotifierEx, String> NOTIFIERS = new ConcurrentHashMap<>();

    /**
     * The running tasks, top first, as the application's ActivityManager reports them.
     */
    private static List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        return ActivityThread.currentApplication().getSystemService(ActivityManager.class).getRunningTasks(maxNum);
    }

    public static int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    /**
     * The global configuration; a host whose activity manager service keeps none answers the
     * application's configuration, which Android keeps equal to it.
     */
    public static Configuration getConfiguration() throws RemoteException {
        Configuration config = ActivityManager.getService().getConfiguration();
        return config != null ? config
                : ActivityThread.currentApplication().getResources().getConfiguration();
    }

    public static void updatePersistentConfiguration(Configuration config) throws RemoteException {
        ActivityManager.getService().updatePersistentConfiguration(config);
    }

    public static boolean startProfile(ActivityManager activityManager, UserHandle user) throws RemoteException {
        return activityManager.startProfile(user);
    }

    public static void forceStopPackage(String packageName, int userId) throws RemoteException {
        ActivityManager.getService().forceStopPackage(packageName, userId);
    }

    public static void resumeAppSwitches() throws RemoteException {
        ActivityTaskManager.getService().resumeAppSwitches();
    }

    public static List<ActivityManager.RecentTaskInfo> getRecentTasksForUser(ActivityManager activityManager,
            int maxNum, int flags, int userId) {
        return ActivityTaskManager.getInstance().getRecentTasks(maxNum, flags, userId);
    }

    public static long getLastActiveTime(ActivityManager.RecentTaskInfo taskInfo) {
        return taskInfo.lastActiveTime;
    }

    /**
     * The last resumed activity is the top activity of the top running task.
     */
    public static ActivityInfo getLastResumedActivity() {
        List<ActivityManager.RunningTaskInfo> tasks = getRunningTasks(1);
        return (tasks == null || tasks.isEmpty()) ? null : tasks.get(0).topActivityInfo;
    }

    /**
     * The top activity in a bundle under "activityInfo", or null when no task runs.
     */
    public static Bundle getTopActivity() {
        ActivityInfo info = getLastResumedActivity();
        if (info == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("activityInfo", info);
        return bundle;
    }

    public static List<ActivityManager.RunningTaskInfo> getVisibleTasks() {
        List<ActivityManager.RunningTaskInfo> visibleTasks = new ArrayList<>();
        for (ActivityManager.RunningTaskInfo task : getRunningTasks(MAX_TASKS)) {
            if (task.isVisible()) {
                visibleTasks.add(task);
            }
        }
        return visibleTasks;
    }

    /**
     * The running process of that id; a host whose activity manager service lists none answers
     * from the application's ActivityManager, which lists the processes Android runs for it.
     */
    public static ActivityManager.RunningAppProcessInfo getAppRunningProcessByPid(int pid) {
        try {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    ActivityManager.getService().getRunningAppProcesses();
            if (processes == null) {
                processes = ActivityThread.currentApplication().getSystemService(ActivityManager.class)
                        .getRunningAppProcesses();
            }
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid) {
                        return process;
                    }
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "getAppRunningProcessByPid failed", e);
        }
        return null;
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int windowingMode, Context context) {
        options.setLaunchWindowingMode(windowingMode);
    }

    /**
     * Starts each task from recents with its options; the maker's split-screen pairing is absent.
     */
    public static void startActivitiesFromRecents(int[] taskIds, List<Bundle> options, boolean divideSplitScreen,
            int flags) {
        for (int i = 0; i < taskIds.length; i++) {
            Bundle taskOptions = (options != null && i < options.size()) ? options.get(i) : null;
            try {
                ActivityTaskManager.getService().startActivityFromRecents(taskIds[i], taskOptions);
            } catch (RemoteException e) {
                Log.e(TAG, "startActivitiesFromRecents failed for task " + taskIds[i], e);
            }
        }
    }

    public static void removeTasks(int[] taskIds) {
        for (int taskId : taskIds) {
            ActivityTaskManager.getInstance().removeTask(taskId);
        }
    }

    public static void registerUserSwitchObserver(UserSwitchObserverEx observer, String name)
            throws RemoteException {
        ActivityManager.getService().registerUserSwitchObserver(observer, name);
    }

    /**
     * The platform has no game-mode do-not-disturb.
     */
    public static boolean isGameDndOn() {
        return false;
    }

    /**
     * The platform has no game observer service: the observer is never called.
     */
    public static void registerGameObserver(IGameObserver observer) {
        Log.i(TAG, "registerGameObserver: no game service on this device");
    }

    public static void unregisterGameObserver(IGameObserver observer) {
        Log.i(TAG, "unregisterGameObserver: no game service on this device");
    }

    /**
     * Keeps the notifier; it is told of the activity events of its reason (e.g. "returnToHome").
     */
    public static void registerHwActivityNotifier(IHwActivityNotifierEx notifier, String reason) {
        NOTIFIERS.put(notifier, reason);
    }

    public static void unregisterHwActivityNotifier(IHwActivityNotifierEx notifier) {
        NOTIFIERS.remove(notifier);
    }

    /**
     * The system side of an activity event: each notifier registered under the reason is called
     * with its own copy of the event's extras.
     */
    public static void notifyHwActivityNotifiers(String reason, Bundle extras) {
        for (Map.Entry<IHwActivityNotifierEx, String> entry : NOTIFIERS.entrySet()) {
            if (reason.equals(entry.getValue())) {
                entry.getKey().call(new Bundle(extras));
            }
        }
    }

    /**
     * The platform keeps no multi-window app control lists.
     */
    public static BaseBundle getHwMultiWindowAppControlLists() {
        return null;
    }

    /**
     * The platform has no multi-display parameters; the request is dropped.
     */
    public static void setMultiDisplayParamsWithType(int type, Bundle params) {
        Log.i(TAG, "setMultiDisplayParamsWithType: not supported on this device, type " + type);
    }

    /**
     * Preloading is a performance hint the platform does not take.
     */
    public static void preloadApplicationForLauncher(String packageName, int userId, int reason) {
        Log.d(TAG, "preloadApplicationForLauncher: no preloading on this device for " + packageName);
    }

    /**
     * Memory reclaim is a performance hint the platform does not take.
     */
    public static void reclaimOnDownEventForLauncher(String packageName, int userId, int reason) {
        Log.d(TAG, "reclaimOnDownEventForLauncher: no reclaim on this device for " + packageName);
    }
}
