/*
 * Stand-in for the device OS framework's appwidget.AppWidgetManagerEx: read from the platform
 * AppWidgetManager. This device has no sub display, so it offers no provider query for one.
 */
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

public class AppWidgetManagerEx {
    /**
     * The provider's initial layout of a bound widget, 0 when the id is not bound.
     */
    public static int getInitialLayoutFromId(Context context, int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        return info == null ? 0 : info.initialLayout;
    }
}
