/*
 * Stand-in for the system manager app's (com.hihonor.systemmanager) clear-all of the recent tasks.
 * On the request REQUEST_TRIM_ALL it removes, through the activity task manager, every recent task
 * whose app the user has not locked (the secure setting app_lock_list: package names split by ';'),
 * then sends REPLY_TRIM_ALL with the request's id.
 */
package com.hihonor.systemmanager.host;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class TrimAllReceiver extends BroadcastReceiver {
    public static final String ACTION_REQUEST_TRIM_ALL = "com.hihonor.systemmanager.action.REQUEST_TRIM_ALL";

    private static final String ACTION_REPLY_TRIM_ALL = "com.hihonor.systemmanager.action.REPLY_TRIM_ALL";

    private static final String TAG = "TrimAllReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String locked = Settings.Secure.getString(context.getContentResolver(), "app_lock_list");
        List<String> lockedPackages = locked == null ? List.of() : Arrays.asList(locked.split(";"));
        List<ActivityManager.RecentTaskInfo> tasks = context.getSystemService(ActivityManager.class)
                .getRecentTasks(100, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        for (ActivityManager.RecentTaskInfo task : tasks) {
            ComponentName base = task.baseIntent.getComponent();
            if (base == null || !lockedPackages.contains(base.getPackageName())) {
                try {
                    ActivityTaskManager.getService().removeTask(task.taskId);
                } catch (RemoteException e) {
                    Log.w(TAG, "removeTask " + task.taskId + " failed: " + e);
                }
            }
        }
        context.sendBroadcast(new Intent(ACTION_REPLY_TRIM_ALL)
                .putExtra("request_id", intent.getLongExtra("request_id", 0L)));
    }
}
