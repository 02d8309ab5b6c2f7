/*
 * Stand-in for the device OS framework's appwidget.HnAppWidgetHost: the platform AppWidgetHost
 * does the work.
 */
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetHost;
import android.content.Context;

public class HnAppWidgetHost extends AppWidgetHost {
    public HnAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
