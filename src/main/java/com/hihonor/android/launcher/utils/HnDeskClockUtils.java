package com.hihonor.android.launcher.utils;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;

/**
 * Refreshes the world clock widget by calling a method on the desk clock content provider, but
 * only when the widget's provider component matches one of the expected desk clock packages and
 * the world clock class. The provider call runs on a background executor, so the caller does not
 * wait for it or see its result.
 */
public class HnDeskClockUtils {
    /**
     * Asks the desk clock provider to update the world clock widget, retrying up to three times.
     *
     * @param widgetId Id
     * @param appWidgetProviderInfo info
     * @param context Context
     */
    public static void updateWorldClockAppWidget(int widgetId, AppWidgetProviderInfo appWidgetProviderInfo,
            Context context) {
        // Every part of the provider component is checked first because the comparisons below call
        // equals on the package and class names.
        if (context == null || appWidgetProviderInfo == null || appWidgetProviderInfo.provider == null
            || appWidgetProviderInfo.provider.getPackageName() == null
            || appWidgetProviderInfo.provider.getClassName() == null) {
            Logger.warn("HnDeskClockUtils", "updateWorldClockAppWidget null");
            return;
        }
        if ((appWidgetProviderInfo.provider.getPackageName().equals("com.android.deskclock")
            || appWidgetProviderInfo.provider.getPackageName().equals("com.hihonor.deskclock"))
            && appWidgetProviderInfo.provider.getClassName().equals(
            "com.android.alarmclock.WorldClockAppWidgetProvider")) {
            Logger.info("HnDeskClockUtils", "call " + appWidgetProviderInfo.provider);
            // Binder calls run off the caller's thread, and the lambda captures widgetId and
            // context for the background task.
            Executors.BINDER_HELPER_EXECUTOR.execute(() -> {
                try {
                    Bundle args = new Bundle();
                    args.putInt("widget_id", widgetId);
                    // Makes at most three calls. The loop stops at the first reply whose
                    // is_update_success is true, and a null bundle counts as a failure.
                    for (int i = 0; i < 3; i++) {
                        Bundle bundle = context.getContentResolver().call(
                            Uri.parse("content://com.android.deskclock.widget/"), "updateWorldClockWidget",
                            null, args);
                        if (bundle != null && bundle.getBoolean("is_update_success")) {
                            Logger.info("HnDeskClockUtils", "call clock widget provider success");
                            break;
                        } else {
                            Logger.info("HnDeskClockUtils", "call clock widget provider fail ");
                        }
                    }
                } catch (IllegalArgumentException e) {
                    // ContentResolver.call throws IllegalArgumentException when no provider
                    // matches the URI, so that case is logged as a missing provider.
                    Logger.warn("HnDeskClockUtils", "clock widget provider does not exists ");
                } catch (Exception e) {
                    Logger.err("HnDeskClockUtils", "updateWorldClockAppWidget fail ");
                }
            });
        }
    }
}
