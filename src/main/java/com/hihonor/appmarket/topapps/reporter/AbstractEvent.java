/*
 * Base for analytics events that collect string parameters in a map and report them under the
 * event id each subclass gives.
 */
package com.hihonor.appmarket.topapps.reporter;

import android.text.TextUtils;

import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 抽象事件
 */
public abstract class AbstractEvent implements Event {

  /**
   * A LinkedHashMap keeps parameters in the order subclass constructors add them; a repeated key
   * overwrites its earlier value.
   */
  public Map<String, String> params;

  public AbstractEvent() {
    this.params = new LinkedHashMap<>();
  }


  /**
   * 上报
   *
   * @param eventId 事件id
   */
  public final void send(String eventId) {
    // Sends with no app info; BaseAppEvent reports through its own path that includes the app.
    AppIconUtils.reportEvent(eventId, params, null);
  }

  /**
   * 异步执行
   */
  public void reportAsync() {
    String eventId = getEventId();
    if (TextUtils.isEmpty(eventId)) {
      TopAppsLog.warn("AbstractEvent", "onReport: event id is empty");
      return;
    }

    // The id is read on the calling thread, but the report runs later on the shared executor, so
    // params must not change after this call.
    ThreadPoolUtil.executor.execute(() -> send(eventId));
  }
}
