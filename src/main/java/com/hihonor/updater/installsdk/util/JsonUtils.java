package com.hihonor.updater.installsdk.util;

import org.json.JSONObject;

/**
 * Reads of a JSON object that give a default instead of throwing for a missing key.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";

    /**
     * @return the int of the key, or 0 when it is missing or not a number
     */
    public static int getInt(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key)) {
            SdkLog.warn(TAG, "getInt: no " + key);
            return 0;
        }
        return jsonObject.optInt(key);
    }

    /**
     * @return the text of the key, or null when it is missing
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key)) {
            SdkLog.warn(TAG, "getString: no " + key);
            return null;
        }
        return jsonObject.optString(key);
    }
}
