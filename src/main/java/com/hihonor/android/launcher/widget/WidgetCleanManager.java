package com.hihonor.android.launcher.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.RemoteViews;

import com.hihonor.android.launcher.R;

/**
 * Helpers of the one-key clean widget: the memory percent it shows, its visibility and the clean
 * request sent when it is tapped.
 */
public class WidgetCleanManager {
    private static final String ACTION_REQUEST_CLEAN = "com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN";

    private static final String ACTION_REQUEST_CLEAN_EXTRA =
            "com.hihonor.android.launcher.action.WIDGET_REQUEST_CLEAN_EXTRA";

    private static final String TYPE_SYSTEM_LAUNCHER = "systemlauncher";

    /**
     * The used-memory percent now, as the system manager reports it; it is stored as MemoryManager's
     * last percent.
     *
     * @param context context
     * @return used memory percent
     */
    public static int getCurrentMemPercent(Context context) {
        int percent = MemoryManager.getUsedPercent();
        MemoryManager.setMemoryInfoToShare(context, percent);
        return percent;
    }

    /**
     * Whether the widget view is shown on screen, at least partly.
     *
     * @param view widget view
     * @return true if shown
     */
    public static boolean isVisible(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    /**
     * Sets the clean request on both clean views of the widget: the rotation view asks as the
     * system launcher, the icon and rocket view with this package as its type.
     *
     * @param remoteViews widget views
     * @param context     context
     * @param widgetId    widget id
     */
    public static void setPendingIntent(RemoteViews remoteViews, Context context, int widgetId) {
        if (remoteViews == null || context == null) {
            return;
        }
        remoteViews.setOnClickPendingIntent(R.id.rotation_hidden_clean,
                getCleanIntent(context, widgetId, ACTION_REQUEST_CLEAN, TYPE_SYSTEM_LAUNCHER));
        remoteViews.setOnClickPendingIntent(R.id.icon_and_rocket_hidden_clean,
                getCleanIntent(context, widgetId, ACTION_REQUEST_CLEAN_EXTRA, context.getPackageName()));
    }

    private static PendingIntent getCleanIntent(Context context, int widgetId, String action, String type) {
        Intent intent = new Intent(action);
        intent.setClass(context, OneKeyCleanReceiver.class);
        intent.putExtra("extra_widget_id", widgetId);
        intent.putExtra("request_type", type);
        return PendingIntent.getBroadcast(context, widgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
