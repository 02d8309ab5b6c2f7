/*
 * Base for app recovery install events that adds fixed download type, page and flag parameters to
 * the app parameters.
 */
package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.bean.AppInfo;

/**
 * 应用恢复相关事件
 */

public abstract class AppRecoveryEvent extends BaseAppEvent {

  public AppRecoveryEvent(AppInfo info) {
    super(info);
    // 固定参数
    params.put("dl_type", "9");
    params.put("dl_page_code", "85");
    params.put("dl_flag", "app_recovery");
  }

}
