/*
 * Stand-in for the device OS framework's appwidget.AppWidgetManagerEx: read from the platform
 * AppWidgetManager. A flip phone (see HwFoldScreenManagerEx) offers every installed widget
 * provider of a user for its cover (flip sub) display; other devices have no sub display and
 * offer none for it.
 */
package com.hihonor.android.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.UserHandle;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetManagerEx {
    /**
     * The display type of a flip phone's cover screen.
     */
    public static final String META_DATA_VALUE_FLIP_SUB_DISPLAY = "flip_sub_display";

    /**
     * The provider's initial layout of a bound widget, 0 when the id is not bound.
     */
    public static int getInitialLayoutFromId(Context context, int appWidgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId);
        return info == null ? 0 : info.initialLayout;
    }

    /**
     * The user's widget providers offered for that display type.
     */
    public static List<AppWidgetProviderInfo> getInstalledProvidersForWidget(Context context, UserHandle user,
            String displayType) {
        if (!META_DATA_VALUE_FLIP_SUB_DISPLAY.equals(displayType)
                || !HwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            return new ArrayList<>();
        }
        return AppWidgetManager.getInstance(context).getInstalledProvidersForProfile(user);
    }
}
