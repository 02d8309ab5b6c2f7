/*
 * App recovery install failure event that reports an error code, an error message and the install
 * time under a fixed id.
 */
package com.hihonor.appmarket.topapps.reporter;

import android.text.TextUtils;

import com.hihonor.appmarket.topapps.bean.AppInfo;

public class InstallFailEvent extends AppRecoveryEvent {

  public enum InstallErrorType {
    ApkEmpty(1, "apk path is empty"),
    SystemException(2, "system exception");

    public final int code;
    public final String message;

    InstallErrorType(int code, String message) {
      this.code = code;
      this.message = message;
    }
  }

  public InstallFailEvent(AppInfo appInfo, InstallErrorType errorType, String errorMsg,
      long installTime) {
    super(appInfo);
    params.put("error_code", String.valueOf(errorType.code));
    // An empty or null errorMsg falls back to the type's text; for example, ApkEmpty with null
    // gives "apk path is empty".
    params.put("error_msg", TextUtils.isEmpty(errorMsg) ? errorType.message : errorMsg);
    params.put("install_time", String.valueOf(installTime));
  }

  @Override
  public String getEventId() {
    return "88110000009";
  }
}
