package com.hihonor.android.launcher.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.pm.LauncherApps;
import android.os.Parcelable;

import com.hihonor.android.launcher.PendingAddItemInfo;

/**
 * A widget on its way to the workspace: its provider, and the data the add flow carries to the
 * widget's configure step (a dropped clip, or the pin request of an app).
 */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
    private AppWidgetProviderInfo mInfo;

    private String mMimeType;

    private Parcelable mConfigurationData;

    public PendingAddWidgetInfo() {
    }

    /**
     * @param info the widget's provider
     * @param mimeType the mime type of the dropped data, null when none
     * @param data the dropped data or the pin request, null when none
     */
    public PendingAddWidgetInfo(AppWidgetProviderInfo info, String mimeType, Parcelable data) {
        mInfo = info;
        mMimeType = mimeType;
        mConfigurationData = data;
        mItemType = 4;
        if (info != null) {
            componentName = info.provider;
        }
    }

    public AppWidgetProviderInfo getInfo() {
        return mInfo;
    }

    public AppWidgetProviderInfo getAppWidgetProviderInfo() {
        return mInfo;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public Parcelable getConfigurationData() {
        return mConfigurationData;
    }

    /**
     * The provider's minimum width in pixels, 0 without a provider.
     */
    public int getMinWidth() {
        return mInfo == null ? 0 : mInfo.minWidth;
    }

    /**
     * The provider's minimum height in pixels, 0 without a provider.
     */
    public int getMinHeight() {
        return mInfo == null ? 0 : mInfo.minHeight;
    }

    /**
     * Whether an app asked to pin this widget; it then configured the widget itself.
     */
    public boolean isFromAddItem() {
        return mConfigurationData instanceof LauncherApps.PinItemRequest;
    }
}
