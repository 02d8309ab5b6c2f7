/*
 * App recovery install event, reported under a fixed id, that adds the install time as a decimal
 * string.
 */
package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.bean.AppInfo;

public class InstallEvent extends AppRecoveryEvent {


  public InstallEvent(AppInfo appInfo, long installTime) {
    super(appInfo);
    params.put("install_time", String.valueOf(installTime));
  }


  @Override
  public String getEventId() {
    return "88110000008";
  }
}
