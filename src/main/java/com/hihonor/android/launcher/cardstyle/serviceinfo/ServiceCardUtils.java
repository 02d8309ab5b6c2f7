package com.hihonor.android.launcher.cardstyle.serviceinfo;

import android.appwidget.AppWidgetProviderInfo;
import android.os.BaseBundle;

import com.android.launcher3.util.PackageManagerUtil;
import com.hihonor.android.launcher.LauncherApplication;

/**
 * some service card utils
 *
 */
public class ServiceCardUtils {
    /**
     * get metaData from AppWidgetProviderInfo, then get string "com.hihonor.widget.type",
     * judge whether type is "honorcard" or not
     *
     * @param providerInfo AppWidgetProviderInfo
     * @return is service card or not
     */
    public static boolean isServiceCard(AppWidgetProviderInfo providerInfo) {
        // A provider without meta-data is never treated as a service card.
        BaseBundle metaData = PackageManagerUtil.getMetaData(LauncherApplication.getActiveInstance(), providerInfo);
        if (metaData == null) {
            return false;
        }
        // Calling equalsIgnoreCase on the literal means a missing type key gives null and returns
        // false. The match ignores case.
        return "honorcard".equalsIgnoreCase(metaData.getString("com.hihonor.widget.type"));
    }

    /**
     * get metaData from AppWidgetProviderInfo, then get string "com.hihonor.android.launcher.widget_type",
     * judge whether type is "cardstyle" or "car-min"
     *
     * @param providerInfo AppWidgetProviderInfo
     * @return is widget CardSyle or not
     */
    public static boolean isWidgetCard(AppWidgetProviderInfo providerInfo) {
        BaseBundle metaData = PackageManagerUtil.getMetaData(LauncherApplication.getActiveInstance(), providerInfo);
        if (metaData == null) {
            return false;
        }
        final String type = metaData.getString("com.hihonor.android.launcher.widget_type");
        // "cardstyle" matches in any case, but "car-min" matches only exactly. A missing key
        // yields false for both.
        return "cardstyle".equalsIgnoreCase(type) || "car-min".equals(type);
    }
}
