package com.hihonor.appmarket.topapps.reporter;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.Map;

public final class ExposureManager {
    public static final Map<String, Boolean> adExposures = new ArrayMap<>();
    public static final Map<String, Boolean> exposures = new ArrayMap<>();

    /**
     * Exposure state per exposure id, the same map as exposures.
     */
    public static final Map<String, Boolean> exposureStates = exposures;

    /**
     * Exposures the app market was told could not show, keyed by exposure id and error code.
     */
    public static final Map<String, Boolean> failedExposures = new ArrayMap<>();

    /**
     * Null or empty ids log a warning and count as not exposed; absent entries and null values
     * also return false.
     */
    public static boolean isAdExposure(String str) {
        if (TextUtils.isEmpty(str)) {
            TopAppsLog.warn("ExposureManager", "#isAdExposure#Exposure id is empty.");
            return false;
        }
        return Boolean.TRUE.equals(adExposures.get(str));
    }
}
