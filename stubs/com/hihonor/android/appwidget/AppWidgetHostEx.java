/*
 * Stand-in for the device OS framework's appwidget.AppWidgetHostEx. The click handler goes to the
 * platform AppWidgetHost; update requests are the platform's APPWIDGET_UPDATE broadcast sent to
 * the widget's provider.
 */
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.android.widget.RemoteViewsEx;

public class AppWidgetHostEx {
    private static final String TAG = "AppWidgetHostEx";

    public static void setInteractionHandlerEx(AppWidgetHost host, RemoteViewsEx.InteractionHandlerEx handler,
            Context context) {
        if (host == null) {
            return;
        }
        host.setInteractionHandler(handler == null ? null : handler::onInteraction);
    }

    /**
     * Asks the provider to update one widget; extras (may be null) ride along in the intent.
     */
    public static void sendUpdateBroadcastWithInfo(Context context, int appWidgetId, ComponentName provider,
            Bundle extras) {
        if (context == null || provider == null) {
            Log.w(TAG, "sendUpdateBroadcastWithInfo: no context or provider");
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(provider);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Asks the provider bound to appWidgetId to update it, if that provider is of packageName.
     */
    public static void sendAppWidgetUpdateBroadcast(String packageName, int appWidgetId, Context context) {
        if (context == null) {
            return;
        }
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        if (info == null || info.provider == null || !info.provider.getPackageName().equals(packageName)) {
            Log.w(TAG, "sendAppWidgetUpdateBroadcast: widget " + appWidgetId + " is not of " + packageName);
            return;
        }
        sendUpdateBroadcastWithInfo(context, appWidgetId, info.provider, null);
    }
}
