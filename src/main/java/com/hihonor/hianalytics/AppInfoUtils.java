package com.hihonor.hianalytics;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * Facts about the app and the system it runs on.
 */
public final class AppInfoUtils {
    private static final String TAG = "AppInfoUtils";

    private static final String MAGIC_VERSION_PROPERTY = "ro.build.version.magic";

    private AppInfoUtils() {
    }

    /**
     * @return the system UI version, or "" when the system has none
     */
    public static String getMagicVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, MAGIC_VERSION_PROPERTY, "");
        } catch (ReflectiveOperationException e) {
            AnalyticsLogger.warn(TAG, "getMagicVersion failed");
            return "";
        }
    }

    /**
     * @param context context of the app
     * @return the app's version name, or "" if it cannot be read
     */
    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            AnalyticsLogger.warn(TAG, "getAppVersion failed");
            return "";
        }
    }
}
