/*
 * Stand-in for the system manager app's (com.hihonor.systemmanager) one-key clean. On the request
 * REQUEST_ONEKEYCLEAN it stops, through the activity manager, the background processes of every
 * running app that is not in the foreground or visible, then sends REPLY_ONEKEYCLEAN with the
 * request's id and type, the percent of memory in use and its toast: the memory freed. It reads the
 * memory as ActivityManager.MemoryInfo reports it, before and after.
 */
package com.hihonor.systemmanager.host;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class OneKeyCleanRequestReceiver extends BroadcastReceiver {
    public static final String ACTION_REQUEST_ONEKEYCLEAN = "com.hihonor.systemmanager.action.REQUEST_ONEKEYCLEAN";

    private static final String ACTION_REPLY_ONEKEYCLEAN = "com.hihonor.systemmanager.action.REPLY_ONEKEYCLEAN";

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memory);
        long availableBefore = memory.availMem;
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (RunningAppProcessInfo process : processes) {
                if (process.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE && process.pkgList != null) {
                    for (String packageName : process.pkgList) {
                        activityManager.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        activityManager.getMemoryInfo(memory);
        long freed = Math.max(memory.availMem - availableBefore, 0L);
        int usedPercent = memory.totalMem > 0
                ? (int) ((memory.totalMem - memory.availMem) * 100 / memory.totalMem) : 0;
        context.sendBroadcast(new Intent(ACTION_REPLY_ONEKEYCLEAN)
                .putExtra("request_id", intent.getIntExtra("request_id", -1))
                .putExtra("request_type", intent.getStringExtra("request_type"))
                .putExtra("memory_percent", usedPercent)
                .putExtra("toast_info", (freed >> 20) + " MB freed"));
    }
}
