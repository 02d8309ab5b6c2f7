package com.hihonor.android.launcher.utils;

import com.hihonor.android.launcher.widget.PendingAddWidgetInfo;

/**
 * What the launcher needs to finish a request once the activity it started returns.
 */
public final class PendingRequestArgs {
    private final int mWidgetId;

    private final PendingAddWidgetInfo mWidgetInfo;

    private PendingRequestArgs(int widgetId, PendingAddWidgetInfo widgetInfo) {
        mWidgetId = widgetId;
        mWidgetInfo = widgetInfo;
    }

    /**
     * Arguments of a widget bind or configure request.
     */
    public static PendingRequestArgs forWidgetInfo(int appWidgetId, PendingAddWidgetInfo info) {
        return new PendingRequestArgs(appWidgetId, info);
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public PendingAddWidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }
}
