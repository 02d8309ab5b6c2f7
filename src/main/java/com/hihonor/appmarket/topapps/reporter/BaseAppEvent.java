/*
 * Base for events tied to one app. The constructor collects the app's trace id, package and
 * install type, plus ad parameters when an ad report exists. reportAsync then sends the map
 * together with the app info on the shared executor. Subclasses add more keys after super()
 * returns.
 */
package com.hihonor.appmarket.topapps.reporter;

import android.text.TextUtils;

import com.hihonor.appmarket.topapps.bean.AdAppReport;
import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

/**
 * 抽象类 - Event
 */
public abstract class BaseAppEvent extends AbstractEvent {

  public final AppInfo appInfo;

  /**
   * 收集应用相关的上报参数
   *
   * @param info info
   */
  public BaseAppEvent(AppInfo info) {
    this.appInfo = info;
    // info is dereferenced at once, so a null info throws here.
    AdAppReport adAppReport = info.getAdAppReport();
    // Without an ad report, the ad keys are left out entirely rather than sent empty.
    if (adAppReport != null) {
      // 广告上报参数
      params.put("ad_id", adAppReport.getAdId());
      params.put("media_id", adAppReport.getMediaId());
      params.put("adunit_id", adAppReport.getAdUnitId());
      params.put("ad_type ", adAppReport.getAdType());
      params.put("ad_request_id", adAppReport.getAdRequestId());
      params.put("media_request_id", adAppReport.getMediaRequestId());
    }

    params.put("trace_id", info.getTraceId());
    params.put("app_package", info.getPackageName());
    // The install type is stored as its decimal string.
    params.put("install_type", String.valueOf(info.getInstallType()));
  }

  @Override
  public void reportAsync() {
    String eventId = getEventId();
    if (TextUtils.isEmpty(eventId)) {
      TopAppsLog.warn("BaseAppEvent", "onReport: event id is empty");
      return;
    }

    // Unlike AbstractEvent.send, this passes appInfo to the reporter along with the parameters.
    Runnable task = () -> AppIconUtils.reportEvent(eventId, params, appInfo);
    ThreadPoolUtil.executor.execute(task);
  }
}
