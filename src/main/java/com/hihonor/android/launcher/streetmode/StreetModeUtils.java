package com.hihonor.android.launcher.streetmode;

import android.content.ComponentName;
import android.content.Context;

import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers of the street mode launcher.
 */
public final class StreetModeUtils {
    /**
     * The dialer packages the street mode desk shows; only their icon carries an unread badge
     * (missed calls).
     */
    private static final Set<String> UNREAD_SUPPORT_PACKAGES = new HashSet<>(Arrays.asList(
            "com.android.contacts", "com.hihonor.contacts", "com.google.android.dialer"));

    private StreetModeUtils() {
    }

    /**
     * @return whether the package is installed
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        return PackageManagerHelper.isApkInstalled(context, packageName);
    }

    /**
     * @return whether the component's icon shows an unread badge in street mode; a null component
     *         returns false
     */
    public static boolean isSupportStreetModeUnread(ComponentName componentName) {
        return componentName != null && UNREAD_SUPPORT_PACKAGES.contains(componentName.getPackageName());
    }
}
