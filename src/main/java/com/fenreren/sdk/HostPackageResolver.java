package com.fenreren.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the package of the card platform (the engine app) on this device.
 */
public class HostPackageResolver {
    private static final String TAG = "HostPackageResolver";

    private HostPackageResolver() {
    }

    /**
     * @param context any context
     * @return the engine package when it is installed, else null
     */
    public static String resolvePackageName(Context context) {
        if (context == null) {
            return null;
        }
        String enginePackage = EngineContext.getEnginePackageName();
        try {
            context.getPackageManager().getPackageInfo(enginePackage, 0);
            return enginePackage;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG, "engine package not installed: " + enginePackage);
            return null;
        }
    }
}
