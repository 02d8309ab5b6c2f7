package com.hihonor.android.launcher.start;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's part for a widget's views, as Android's widget service does it: the views that an app
 * gives a widget go to the host's view of that widget (HomeHostAppWidgetHost), where Robolectric
 * applies them to a view of its own.
 */
@Implements(AppWidgetManager.class)
public class HomeHostAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    @Override
    protected void updateAppWidget(int appWidgetId, RemoteViews views) {
        HomeHostAppWidgetHost.updateAppWidget(appWidgetId, views);
    }
}
