/*
 * Scene card that also reads jsUrl and jsPkgName from the JSON after all inherited fields. It
 * reports no app name. It keys exposure by content id, parent widget id and parent screen id; for
 * example, 12, 5 and 3 give "12_5_3".
 */
package com.hihonor.android.launcher.yoyo.exposure.info;

import java.util.HashMap;

import org.json.JSONObject;

public class JSCardItemInfo extends SceneCardItemInfo{
    public String jsUrl;
    public String jsPkgName;
    @Override
    public void load(JSONObject o, HashMap<String, Object> extend) {
        super.load(o, extend);
        setJsUrl(o.optString("jsUrl"));
        setJsPkgName(o.optString("jsPkgName"));
    }

    @Override
    public String getAppName() {
        // Returns null, replacing SceneCardItemInfo's use of the name field.
        return null;
    }

    @Override
    public String getExpoKey() {
        return getContentId() + "_" + getParentWidgetId() + "_" + getParentScreenId();
    }

    public void setJsUrl(String jsUrl) {
        this.jsUrl = jsUrl;
    }

    public void setJsPkgName(String jsPkgName) {
        this.jsPkgName = jsPkgName;
    }
}
