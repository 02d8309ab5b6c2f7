/*
 * Click event for an app icon button, reported under a fixed id. It adds fixed button and source
 * values to the app parameters.
 */
package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.bean.AppInfo;

/**
 * 应用icon按钮上报
 */
public class AppButtonEvent extends BaseAppEvent {

    public AppButtonEvent(AppInfo appInfo) {
        super(appInfo);
        params.put("button_state", String.valueOf(24));
        params.put("button", String.valueOf(24));
        params.put("app_source", "2_1");
    }

    @Override
    public String getEventId() {
        return "88118599004";
    }
}
