package com.hihonor.android.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Parcel;

/**
 * A widget provider's description as the launcher reads it, with the feature checks the widget
 * items use.
 */
public class LauncherAppWidgetProviderInfo extends AppWidgetProviderInfo {
    private LauncherAppWidgetProviderInfo(Parcel in) {
        super(in);
    }

    /**
     * A copy of the provider info.
     */
    public static LauncherAppWidgetProviderInfo fromProviderInfo(Context context, AppWidgetProviderInfo info) {
        if (info instanceof LauncherAppWidgetProviderInfo) {
            return (LauncherAppWidgetProviderInfo) info;
        }
        Parcel parcel = Parcel.obtain();
        try {
            info.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new LauncherAppWidgetProviderInfo(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Whether the widget can be configured again after it was placed.
     */
    public boolean isReconfigurable() {
        return configure != null && (widgetFeatures & WIDGET_FEATURE_RECONFIGURABLE) != 0;
    }

    /**
     * Whether the configuration activity may be skipped when the widget is placed.
     */
    public boolean isConfigurationOptional() {
        return isReconfigurable() && (widgetFeatures & WIDGET_FEATURE_CONFIGURATION_OPTIONAL) != 0;
    }
}
