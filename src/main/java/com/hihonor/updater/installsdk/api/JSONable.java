package com.hihonor.updater.installsdk.api;

import org.json.JSONObject;

/**
 * A value read from and written to JSON text.
 */
public interface JSONable {
    void readFromJSON(String value);

    JSONObject writeToJSON();
}
