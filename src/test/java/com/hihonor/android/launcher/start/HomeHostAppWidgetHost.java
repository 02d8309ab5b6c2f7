package com.hihonor.android.launcher.start;

import android.appwidget.AppWidgetHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetHost;

/**
 * The host's part for widget ids: Android's widget service hands every allocation a new id, counting
 * up from 1 (0 is AppWidgetManager.INVALID_APPWIDGET_ID). Robolectric answers every allocation with
 * one fixed id, 0 unless a test sets another.
 */
@Implements(AppWidgetHost.class)
public class HomeHostAppWidgetHost extends ShadowAppWidgetHost {
    private static int sNextAppWidgetId = 1;

    @Implementation
    @Override
    protected int allocateAppWidgetId() {
        return sNextAppWidgetId++;
    }
}
