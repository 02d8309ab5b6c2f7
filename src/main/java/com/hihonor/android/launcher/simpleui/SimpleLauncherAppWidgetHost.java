/*
 * Hosts the simple UI's app widgets. It keeps the context it was built with, which
 * SimpleLauncherAppWidgetInfo uses to reach AppWidgetManager, and it creates each widget view as a
 * SimpleLauncherAppWidgetHostView so edit mode can take that view's touches.
 */
package com.hihonor.android.launcher.simpleui;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * Widget host of the simple UI (host id 1025); its views are SimpleLauncherAppWidgetHostView.
 */
public class SimpleLauncherAppWidgetHost extends AppWidgetHost {
    private final Context mContext;

    public SimpleLauncherAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The widget id and provider info are ignored here; every view gets the same subclass, whose
     * setState switches touch interception.
     */
    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new SimpleLauncherAppWidgetHostView(context);
    }
}
