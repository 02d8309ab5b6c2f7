/*
 * Maps a JSON object with the keys "code", "msg" and "data" onto the code, message and data fields
 * and back, for the JSONable interface.
 */
package com.hihonor.updater.installsdk.bean;

import com.hihonor.updater.installsdk.api.JSONable;
import com.hihonor.updater.installsdk.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析的中间类
 *
 */
public class JsonResponse implements JSONable {
    public int code;

    public String message;

    public String data;

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void readFromJSON(String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            this.code = JsonUtils.getInt(jsonObject, "code");
            // The JSON key is "msg" while the field is message, and writeToJSON uses the same key.
            this.message = JsonUtils.getString(jsonObject, "msg");
            this.data = JsonUtils.getString(jsonObject, "data");
        } catch (JSONException e) {
            /* empty */
        }
    }

    @Override
    public JSONObject writeToJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", this.code);
            // A null message or data is written as an empty string, so a round trip turns null
            // into "".
            jsonObject.put("msg", (this.message == null ? "" : this.message));
            jsonObject.put("data", this.data == null ? "" : this.data);
        } catch (JSONException e) {
            /* empty */
        }
        return jsonObject;
    }
}
