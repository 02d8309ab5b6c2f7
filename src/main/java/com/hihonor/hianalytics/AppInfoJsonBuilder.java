package com.hihonor.hianalytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the payloads of the SDK's own app events (first run, start, upgrade).
 */
public final class AppInfoJsonBuilder {
    private static final String TAG = "AppInfoJsonBuilder";

    private AppInfoJsonBuilder() {
    }

    /**
     * @return the payload, or null if it cannot be built
     */
    public static JSONObject buildUpgradeInfo(String lastVersion, String newVersion) {
        try {
            JSONObject json = new JSONObject();
            json.put("_last_version", lastVersion);
            json.put("_new_version", newVersion);
            json.put("_upgrade_time", System.currentTimeMillis());
            return json;
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "buildUpgradeInfo failed");
            return null;
        }
    }

    /**
     * @return the payload, or null if it cannot be built
     */
    public static JSONObject buildStartInfo(Context context, String startType, String startCmd) {
        try {
            JSONObject json = new JSONObject();
            json.put("_start_type", startType);
            json.put("_start_cmd", startCmd);
            json.put("_app_version", AppInfoUtils.getAppVersion(context));
            return json;
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "buildStartInfo failed");
            return null;
        }
    }

    /**
     * @return the payload, or null if it cannot be built
     */
    public static JSONObject buildFirstRunInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("_first_run_time", System.currentTimeMillis());
            json.put("_app_version", AppInfoUtils.getAppVersion(context));
            return json;
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "buildFirstRunInfo failed");
            return null;
        }
    }
}
