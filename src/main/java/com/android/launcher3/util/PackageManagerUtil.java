package com.android.launcher3.util;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads package data from the package manager, answering null instead of throwing when a
 * package or component is not installed.
 */
public class PackageManagerUtil {
    private static final String TAG = "PackageManagerUtil";

    private PackageManagerUtil() {
    }

    /**
     * Returns the meta data of the widget provider's receiver.
     *
     * @param context the context
     * @param info the widget provider
     * @return the meta data, or null
     */
    public static Bundle getMetaData(Context context, AppWidgetProviderInfo info) {
        if (context == null || info == null) {
            return null;
        }
        return getMetaData(context, info.provider);
    }

    /**
     * Returns the meta data of the component: a receiver, or else an activity.
     *
     * @param context the context
     * @param componentName the component
     * @return the meta data, or null
     */
    public static Bundle getMetaData(Context context, ComponentName componentName) {
        if (context == null || componentName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo receiver = pm.getReceiverInfo(componentName, PackageManager.GET_META_DATA);
            return receiver.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                ActivityInfo activity = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                return activity.metaData;
            } catch (PackageManager.NameNotFoundException ex) {
                Log.w(TAG, "getMetaData: no component " + componentName);
                return null;
            }
        }
    }

    /**
     * Returns the meta data of the application.
     *
     * @param context the context
     * @param packageName the package
     * @return the meta data, or null
     */
    public static Bundle getMetaData(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getMetaData: no package " + packageName);
            return null;
        }
    }

    /**
     * Returns the package info, or null when the package is not installed.
     *
     * @param pm the package manager
     * @param packageName the package
     * @param flags PackageManager flags
     * @return the package info, or null
     */
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags) {
        if (pm == null || packageName == null) {
            return null;
        }
        try {
            return pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getPackageInfo: no package " + packageName);
            return null;
        }
    }
}
