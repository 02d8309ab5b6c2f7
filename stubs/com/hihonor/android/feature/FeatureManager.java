/*
 * Stand-in for the device OS framework's FeatureManager: finds the app's feature service by its
 * class name and hands it out. The service class is expected to have a static getInstance().
 */
package com.hihonor.android.feature;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

public class FeatureManager {
    private static final String TAG = "FeatureManager";

    /** The launcher's feature service, the only feature the app declares. */
    private static final String FEATURE_SERVICE_CLASS = "com.hihonor.android.plugin.LauncherPluginManager";

    private static volatile FeatureService sService;

    /**
     * The feature service, loaded on first use; null when it cannot be loaded.
     */
    public static FeatureService getInstance() {
        if (sService == null) {
            synchronized (FeatureManager.class) {
                if (sService == null) {
                    sService = loadService();
                }
            }
        }
        return sService;
    }

    private static FeatureService loadService() {
        try {
            Class<?> cls = Class.forName(FEATURE_SERVICE_CLASS);
            return (FeatureService) cls.getMethod("getInstance").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | ClassCastException e) {
            Log.e(TAG, "cannot load feature service " + FEATURE_SERVICE_CLASS, e);
            return null;
        }
    }
}
