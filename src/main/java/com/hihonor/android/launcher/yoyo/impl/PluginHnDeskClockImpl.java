/*
 * Lets the plugin have HnDeskClockUtils update a world clock app widget, forwarding the int city,
 * provider info and Context unchanged.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.hihonor.android.launcher.pdk.interf.IHnDeskClock;
import com.hihonor.android.launcher.utils.HnDeskClockUtils;

/**
 * Desk clock for Plugin
 *
 */
public class PluginHnDeskClockImpl implements IHnDeskClock {
    @Override
    public void updateWorldClockAppWidget(int city, AppWidgetProviderInfo info,
        Context context) {
        HnDeskClockUtils.updateWorldClockAppWidget(city, info, context);
    }
}
