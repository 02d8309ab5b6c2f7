package com.hihonor.hianalytics;

import org.json.JSONObject;

/**
 * Receives the app's crashes from HaListenerRegistry.
 */
public interface HaDataManager {
    /**
     * @param crashInfo thread, message and stack of the crash
     */
    void onCrash(JSONObject crashInfo);
}
