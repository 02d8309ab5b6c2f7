/*
 * Scene card that also reads appWidgetId, widgetClsName and widgetPkgName after the inherited
 * fields. Its exposure key joins content id, parent widget id and parent screen id, the same form
 * as JSCardItemInfo, instead of the scene form of content id and service id.
 */
package com.hihonor.android.launcher.yoyo.exposure.info;

import java.util.HashMap;

import org.json.JSONObject;

public class WidgetCardItemInfo extends SceneCardItemInfo{
    public int appWidgetId;
    public String widgetClsName;
    public String widgetPkgName;
    @Override
    public void load(JSONObject o, HashMap<String, Object> extend) {
        super.load(o, extend);
        // The JSON "appWidgetId" value is stored in appWidgetId through setBusinessWidgetId; a
        // missing key gives 0.
        setBusinessWidgetId(o.optInt("appWidgetId"));
        setWidgetClsName(o.optString("widgetClsName"));
        setWidgetPkgName(o.optString("widgetPkgName"));
    }

    @Override
    public String getExpoKey() {
        return getContentId() + "_" + getParentWidgetId() + "_" + getParentScreenId();
    }

    public void setWidgetPkgName(String widgetPkgName) {
        this.widgetPkgName = widgetPkgName;
    }

    public void setWidgetClsName(String widgetClsName) {
        this.widgetClsName = widgetClsName;
    }

    /**
     * Despite its name, it writes the appWidgetId field, which has no other setter here.
     */
    public void setBusinessWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }
}
