package com.hihonor.android.launcher.widget.util;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SizeF;

import androidx.annotation.RequiresApi;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a widget (Android 12 on) the sizes it is shown at for its spans: one size per
 * orientation, from the cell metrics of the workspace.
 */
public final class WidgetSizes {
    private static final String TAG = "WidgetSizes";

    private WidgetSizes() {
    }

    /**
     * Sends the sizes of spanX x spanY cells to the widget. With hasConfig the widget's own options
     * (set by its configuration) are kept beside the sizes; otherwise only the sizes are sent.
     */
    @RequiresApi(api = 31)
    public static void updateWidgetSizeRanges(AppWidgetHostView widgetView, Launcher launcher,
            int spanX, int spanY, boolean hasConfig) {
        if (widgetView == null || launcher == null) {
            Logger.warn(TAG, "updateWidgetSizeRanges: widgetView or launcher is null");
            return;
        }
        List<SizeF> sizes = getWidgetSizes(launcher, spanX, spanY);
        Bundle options = new Bundle();
        if (hasConfig) {
            AppWidgetManager manager = AppWidgetManager.getInstance(launcher);
            Bundle current = manager == null ? null : manager.getAppWidgetOptions(widgetView.getAppWidgetId());
            if (current != null) {
                options.putAll(current);
            }
        }
        try {
            widgetView.updateAppWidgetSize(options, sizes);
        } catch (IllegalStateException | IllegalArgumentException e) {
            Logger.warn(TAG, "updateWidgetSizeRanges failed: " + e.getMessage());
        }
    }

    /**
     * The size in dp of spanX x spanY cells in each orientation: cells plus the gaps between
     * them. The metrics rect holds the cell size in left/top and the gap in right/bottom.
     */
    private static List<SizeF> getWidgetSizes(Launcher launcher, int spanX, int spanY) {
        float density = launcher.getResources().getDisplayMetrics().density;
        List<SizeF> sizes = new ArrayList<>(2);
        for (int orientation = 0; orientation < 2; orientation++) {
            Rect metrics = Workspace.getCellLayoutMetrics(launcher, orientation);
            if (metrics == null) {
                continue;
            }
            float width = (spanX * metrics.left + (spanX - 1) * metrics.right) / density;
            float height = (spanY * metrics.top + (spanY - 1) * metrics.bottom) / density;
            sizes.add(new SizeF(width, height));
        }
        return sizes;
    }
}
