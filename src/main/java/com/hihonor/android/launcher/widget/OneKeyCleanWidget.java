package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.hihonor.android.launcher.R;

/**
 * The one-key clean widget's provider: on each update every widget gets its views with the clean
 * request on its button, as OneKeyCleanReceiver sets it.
 */
public class OneKeyCleanWidget extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.onekey_clean_remote_view);
            WidgetCleanManager.setPendingIntent(remoteViews, context, widgetId);
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }
}
