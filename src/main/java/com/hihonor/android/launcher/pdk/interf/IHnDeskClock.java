package com.hihonor.android.launcher.pdk.interf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * With a single abstract method, this interface can be implemented by a lambda or a method
 * reference.
 */
@PluginDependClass
public interface IHnDeskClock {
    /**
     * updateWorldClockAppWidget
     *
     * @param appWidgetId appWidgetId
     * @param info info
     * @param context context
     */
    void updateWorldClockAppWidget(int appWidgetId, AppWidgetProviderInfo info, Context context);
}
