package com.hihonor.android.launcher.start;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for widget ids and views: Android's widget service hands every allocation a new id,
 * counting up from 1 (0 is AppWidgetManager.INVALID_APPWIDGET_ID), where Robolectric answers every
 * allocation with one fixed id, 0 unless a test sets another; and a widget view the host makes listens
 * to its widget, taking the views the widget's app gives the service later (HomeHostAppWidgetManager)
 * on the host's thread, where Robolectric's widget views take none.
 */
@Implements(AppWidgetHost.class)
public class HomeHostAppWidgetHost extends ShadowAppWidgetHost {
    private static int sNextAppWidgetId = 1;

    private static final Map<Integer, AppWidgetHost.AppWidgetHostListener> sListeners = new HashMap<>();

    @RealObject
    private AppWidgetHost mHost;

    @Implementation
    @Override
    protected int allocateAppWidgetId() {
        return sNextAppWidgetId++;
    }

    @Implementation
    @Override
    protected AppWidgetHostView createView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        AppWidgetHostView view = super.createView(context, appWidgetId, appWidget);
        mHost.setListener(appWidgetId, view);
        return view;
    }

    @Implementation
    public void setListener(int appWidgetId, AppWidgetHost.AppWidgetHostListener listener) {
        sListeners.put(appWidgetId, listener);
    }

    @Implementation
    public void removeListener(int appWidgetId) {
        sListeners.remove(appWidgetId);
    }

    /** The widget's new views, handed to the view that listens to it. */
    static void updateAppWidget(int appWidgetId, RemoteViews views) {
        AppWidgetHost.AppWidgetHostListener listener = sListeners.get(appWidgetId);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.updateAppWidget(views));
        }
    }

    /** The views of an earlier test's home are gone with it (HomeHostRunner, before each test). */
    public static void reset() {
        sListeners.clear();
    }
}
