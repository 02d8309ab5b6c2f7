/*
 * Plain holder for one parsed pre-installed app; isValid decides whether the preload keeps it.
 */
package com.hihonor.appmarket.topapps.magic;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.appmarket.topapps.util.TopAppsLog;

public class PreInstallAppInfo {
    private static final String TAG = "PreInstallAppInfo";
    public String packageName;
    @Nullable
    public Drawable icon;
    public String appName;
    public String sourcePath;

    /**
     * Checks the package name, then the app name, then the icon; any null or empty value makes the
     * app invalid, and only the first failing check is logged.
     */
    public boolean isValid() {
        String msg;
        if (packageName == null || packageName.isEmpty()) {
            msg = "isValid: package name is empty";
        } else if (appName == null || appName.isEmpty()) {
            msg = "isValid: app name is empty";
        } else if (icon == null) {
            msg = "isValid: app icon is null";
        } else {
            return true;
        }

        TopAppsLog.warn(TAG, msg);
        return false;
    }

    /**
     * Prints only the package and app name, leaving out the icon and source path.
     */
    @NonNull
    @Override
    public String toString() {
        return "PreInstallAppInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
