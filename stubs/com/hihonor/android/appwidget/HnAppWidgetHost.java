/*
 * Stand-in for the device OS framework's appwidget.HnAppWidgetHost: the platform AppWidgetHost
 * does the work. Each widget view's listener is wrapped so that content updates and view data
 * changes pass through updateHnAppWidgetView and hnViewDataChanged, which a subclass may
 * override (for example to defer them) and which deliver to the widget view.
 */
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.util.SparseArray;
import android.widget.RemoteViews;

public class HnAppWidgetHost extends AppWidgetHost {
    private final SparseArray<AppWidgetHostListener> mViewListeners = new SparseArray<>();

    public HnAppWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public void setListener(int appWidgetId, AppWidgetHostListener listener) {
        synchronized (mViewListeners) {
            mViewListeners.put(appWidgetId, listener);
        }
        super.setListener(appWidgetId, new AppWidgetHostListener() {
            @Override
            public void onUpdateProviderInfo(AppWidgetProviderInfo info) {
                listener.onUpdateProviderInfo(info);
            }

            @Override
            public void updateAppWidget(RemoteViews views) {
                updateHnAppWidgetView(appWidgetId, views);
            }

            @Override
            public void updateAppWidgetDeferred(String packageName, int appWidgetId) {
                listener.updateAppWidgetDeferred(packageName, appWidgetId);
            }

            @Override
            public void onViewDataChanged(int viewId) {
                hnViewDataChanged(appWidgetId, viewId);
            }
        });
    }

    @Override
    public void removeListener(int appWidgetId) {
        synchronized (mViewListeners) {
            mViewListeners.remove(appWidgetId);
        }
        super.removeListener(appWidgetId);
    }

    /**
     * Delivers new content to the widget's view, if it still has one.
     */
    public void updateHnAppWidgetView(int appWidgetId, RemoteViews views) {
        AppWidgetHostListener listener = getViewListener(appWidgetId);
        if (listener != null) {
            listener.updateAppWidget(views);
        }
    }

    /**
     * Tells the widget's view that the data of one of its collection views changed.
     */
    public void hnViewDataChanged(int appWidgetId, int viewId) {
        AppWidgetHostListener listener = getViewListener(appWidgetId);
        if (listener != null) {
            listener.onViewDataChanged(viewId);
        }
    }

    private AppWidgetHostListener getViewListener(int appWidgetId) {
        synchronized (mViewListeners) {
            return mViewListeners.get(appWidgetId);
        }
    }
}
