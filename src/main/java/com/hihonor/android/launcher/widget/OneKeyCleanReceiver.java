/*
 * Handles the one-key memory clean broadcasts for the launcher's widgets. A widget's clean request
 * is forwarded to a system-manager action, guarded by a permission, and the widget is redrawn at
 * once with a progress value. The system manager's reply carries a toast text, which is then
 * pushed to the same widget. Both updates build a RemoteViews that passes a Bundle through
 * setBundle with the method name callRemoteableMethod, using updateType 0 for progress and 1 for
 * the toast, and aim it at one of two hidden views chosen by the request type. A memory query
 * action triggers a memory calculation only when running in the launcher process.
 */
package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.report.LauncherReporter;
import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * This is the reciever class for oneKeyClean.
 */
public class OneKeyCleanReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.warn("Launcher.OneKeyCleanReceiver OneKeyCleanReceiver onReceive intent or context is null");
            return;
        }
        // Actions are matched by exact string, and an action that matches none of them is ignored.
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            Logger.warn("Launcher.OneKeyCleanReceiver OneKeyCleanReceiver onReceive action is null");
            return;
        }
        Logger.ii("Launcher.OneKeyCleanReceiver OneKeyCleanReceiver onReceive action = " + action);
        if ("com.hihonor.systemmanager.action.REPLY_ONEKEYCLEAN".equals(action)) {
            setCleanToast(context, intent);
            return;
        }
        if ("com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN".equals(action)
            || "com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN_EXTRA".equals(action)) {
            LauncherReporter.reportData(context, 1044);
            int widgetId = IntentDataUtils.getIntentIntExtra(intent, "extra_widget_id", -1);
            String launchertype =
                IntentDataUtils.getIntentStringExtra(intent, "request_type", "");
            // The "".endsWith check is true only when the trimmed type is empty, so a missing id
            // or a blank type drops the request without forwarding it.
            if (widgetId == -1 || launchertype == null || "".endsWith(launchertype.trim())) {
                Logger.ii("Launcher.OneKeyCleanReceiver OneKeyCleanReceiver mWidgetId is -1");
                return;
            }
            Intent broadcastIntent = new Intent("com.hihonor.systemmanager.action.REQUEST_ONEKEYCLEAN");
            broadcastIntent.putExtra("request_id", widgetId);
            broadcastIntent.putExtra("request_type", launchertype);
            // The widget id is sent as request_id, and setCleanToast reads request_id from the
            // reply as the widget id to update.
            context.sendBroadcast(broadcastIntent, "com.hihonor.systemmanager.permission.ACCESS_INTERFACE");
            Logger.info("Launcher.OneKeyCleanReceiver OneKeyCleanReceiver before clean the memory = "
                + WidgetCleanManager.getCurrentMemPercent(context) + "  mWidgetId =" + " " + widgetId
                + " mLauncherType:" + launchertype);
            // Redraws the widget right away with a fixed progress of 2, before any reply arrives.
            updateRemoteView(context, widgetId, launchertype, 2);
            return;
        }
        if ("com.hihonor.android.launcher.action.WIDGET_REQUEST_GETMEMORY".equals(action)) {
            if (OneKeyCleanConst.checkIsSystemLauncher(context)) {
                MemoryManager.getInstance();
                MemoryManager.calculatorAndGetMemory(context, false);
            }
        }
    }

    /**
     * this method is update remoteviews for widget
     *
     * @param context context
     * @param widgetId widgetId
     * @param launcherType launcherType
     * @param percent percent
     */
    public final void updateRemoteView(Context context, int widgetId, String launcherType, int percent) {
        RemoteViews remoteViews =
            new RemoteViews(context.getPackageName(),
                R.layout.onekey_clean_remote_view);
        Bundle extra = new Bundle();
        extra.putInt("updateType", 0);
        extra.putString("cleanProgress", String.valueOf(percent));
        // Only the exact trimmed value systemlauncher targets rotation_hidden_clean; any other
        // type, including other letter cases, targets icon_and_rocket_hidden_clean.
        if (launcherType.trim().equals("systemlauncher")) {
            remoteViews.setBundle(R.id.rotation_hidden_clean, "callRemoteableMethod", extra);
        } else {
            remoteViews.setBundle(R.id.icon_and_rocket_hidden_clean, "callRemoteableMethod", extra);
        }
        Logger.info("Launcher.OneKeyCleanReceiver Onekey clean service sendScanMemPercent");
        // Widget id 0 passes the -1 check in onReceive but is only logged here and never pushed to
        // AppWidgetManager.
        if (widgetId > 0) {
            WidgetCleanManager.setPendingIntent(remoteViews, context, widgetId);
            // An IllegalStateException from the update is logged and swallowed, so a failed push
            // does not abort the receiver.
            try {
                AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews);
            } catch (IllegalStateException e) {
                Logger.warn("Launcher.OneKeyCleanReceiver" + "updateRemoteView " + e.getMessage());
            }
            Logger.info("Launcher.OneKeyCleanReceiver updateAppWidget by widget clean");
        }
    }

    public final void setCleanToast(Context context, Intent intent) {
        int widgetId = IntentDataUtils.getIntentIntExtra(intent, "request_id", -1);
        String toast = IntentDataUtils.getIntentStringExtra(intent, "toast_info", "");
        String launchertype =
            IntentDataUtils.getIntentStringExtra(intent, "request_type", "");

        // The memory_percent extra is read only for this log line and is not used in the update.
        Logger.info("Launcher.OneKeyCleanReceiver OneKeyCleanReceiver setCleanToast" + " " + "request_id:" + widgetId
            + " " + "toast:" + toast + " " + "memory:"
            + IntentDataUtils.getIntentIntExtra(intent,
                "memory_percent",
                -1)
            + " mLauncherType:" + launchertype);
        // Same validation as the request path: a missing request_id or a blank type drops the
        // reply.
        if (widgetId == -1 || launchertype == null || "".endsWith(launchertype.trim())) {
            return;
        }
        updateCleanToast(context, widgetId, launchertype, toast);
    }

    /**
     * Works like updateRemoteView, except that updateType is 1 and cleanProgress holds the toast
     * text instead of a number.
     */
    public final void updateCleanToast(Context context, int widgetId, String launcherType, String toast) {
        RemoteViews remoteViews =
            new RemoteViews(context.getPackageName(),
                R.layout.onekey_clean_remote_view);
        Bundle extra = new Bundle();
        extra.putInt("updateType", 1);
        extra.putString("cleanProgress", String.valueOf(toast));
        if (launcherType.trim().equals("systemlauncher")) {
            remoteViews.setBundle(R.id.rotation_hidden_clean, "callRemoteableMethod", extra);
        } else {
            remoteViews.setBundle(R.id.icon_and_rocket_hidden_clean, "callRemoteableMethod", extra);
        }
        Logger.info("Launcher.OneKeyCleanReceiver Onekey clean service sendCleanToast");
        if (widgetId > 0) {
            WidgetCleanManager.setPendingIntent(remoteViews, context, widgetId);
            try {
                AppWidgetManager.getInstance(context).updateAppWidget(widgetId, remoteViews);
            } catch (IllegalStateException e) {
                Logger.warn("Launcher.OneKeyCleanReceiver" + "updateCleanToast " + e.getMessage());
            }
            Logger.info("Launcher.OneKeyCleanReceiver updateCleanToast by widget clean");
        }
    }
}
