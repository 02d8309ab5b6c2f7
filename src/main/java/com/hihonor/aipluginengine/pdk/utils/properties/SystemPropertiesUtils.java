package com.hihonor.aipluginengine.pdk.utils.properties;

import android.os.SystemProperties;
import android.util.Log;

/**
 * Reads system properties.
 */
public class SystemPropertiesUtils {
    private static final String TAG = "AI_Plugin_Engine_SystemPropertiesUtils";

    private SystemPropertiesUtils() {
    }

    /**
     * @return the property's value, or defaultValue when it is unset or cannot be read
     */
    public static String getProp(String key, String defaultValue) {
        try {
            return SystemProperties.get(key, defaultValue);
        } catch (RuntimeException e) {
            Log.w(TAG, "getProp: cannot read " + key);
            return defaultValue;
        }
    }
}
