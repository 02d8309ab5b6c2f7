/*
 * Dialog click event for an app, reported under a fixed id. It adds a fixed dialog type, the
 * caller's event type and a fixed source.
 */
package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.bean.AppInfo;

/**
 * 弹窗事件点击
 */
public class DialogEvent extends BaseAppEvent {

  public DialogEvent(AppInfo appInfo, String eventType) {
    super(appInfo);
    params.put("dialog_type", "20");
    params.put("dialog_event_type", eventType);
    params.put("app_source", "2_1");
  }

  @Override
  public String getEventId() {
    return "88110000050";
  }
}
