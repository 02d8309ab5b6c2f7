package com.hihonor.android.launcher.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.widget.RemoteViews;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAppWidgetHostView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part for a widget view's content: Android's AppWidgetHostView applies a widget's new
 * views as it does on a device, reapplying them to the views it shows where the layout is the same,
 * where Robolectric inflates the layout anew on each update; here on the main thread.
 */
@Implements(AppWidgetHostView.class)
public class HomeHostAppWidgetHostView extends ShadowAppWidgetHostView {
    @RealObject
    private AppWidgetHostView mView;

    @Implementation
    @Override
    protected void updateAppWidget(RemoteViews remoteViews) {
        AppWidgetHostViewReflector view = reflector(AppWidgetHostViewReflector.class, mView);
        // the widget this view was set to show (Robolectric keeps it here only)
        view.setAppWidgetId(getAppWidgetId());
        view.setInfo(getAppWidgetInfo());
        // applied on the main thread: a thread pool's work does not keep step with the main thread's clock here
        view.setAsyncExecutor(null);
        view.updateAppWidget(remoteViews);
    }

    @ForType(AppWidgetHostView.class)
    interface AppWidgetHostViewReflector {
        @Accessor("mAppWidgetId")
        void setAppWidgetId(int appWidgetId);

        @Accessor("mInfo")
        void setInfo(AppWidgetProviderInfo info);

        @Accessor("mAsyncExecutor")
        void setAsyncExecutor(Executor executor);

        @Direct
        void updateAppWidget(RemoteViews remoteViews);
    }
}
