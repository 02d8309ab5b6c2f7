/*
 * Wraps the platform AppWidgetManager for one context: it converts provider info into the
 * launcher's own type and binds widget ids.
 */
package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;

import com.hihonor.android.launcher.LauncherAppWidgetProviderInfo;

public class WidgetManagerHelper {
    public final AppWidgetManager mAppWidgetManager;
    public final Context mContext;

    /**
     * constructor of WidgetManagerHelper
     *
     * @param context context
     */
    public WidgetManagerHelper(Context context) {
        this.mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    /**
     * getLauncherAppWidgetInfo
     *
     * @param appWidgetId appWidgetId
     * @return LauncherAppWidgetProviderInfo
     */
    public LauncherAppWidgetProviderInfo getLauncherAppWidgetInfo(int appWidgetId) {
        // Null means the platform knows no provider for this id; that null is returned as is
        // rather than converted.
        AppWidgetProviderInfo info = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info == null) {
            return null;
        }
        return LauncherAppWidgetProviderInfo.fromProviderInfo(mContext, info);
    }

    /**
     * bindAppWidgetIdIfAllowed
     *
     * @param appWidgetId appWidgetId
     * @param info info
     * @param options options
     * @return boolean
     */
    public boolean bindAppWidgetIdIfAllowed(int appWidgetId, AppWidgetProviderInfo info,
            Bundle options) {
        // appWidgetId <= -100 时直接视为绑定成功
        if (appWidgetId <= -100) {
            return true;
        }
        // Binds against the provider's own user profile, so info must not be null on this path.
        return mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.getProfile(),
                info.provider, options);
    }
}
