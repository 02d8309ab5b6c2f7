/*
 * Exposure event for one app shown at a position, with a display time and size. Calling
 * reportAsync first tries the analytics path. Because getEventId returns null, that path only logs
 * a warning and sends nothing. Then, on the shared executor, it uploads a one-element exposure
 * list through the remote "topAppsExposure" request.
 */
package com.hihonor.appmarket.topapps.reporter;

import android.content.Context;

import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.bean.ExposureInfo;
import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.remote.RemoteService;
import com.hihonor.appmarket.topapps.remote.RequestInfo;
import com.hihonor.appmarket.topapps.remote.TopAppsRemote;
import com.hihonor.appmarket.topapps.remote.bean.ExposureRequest;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.ArrayList;
import java.util.List;

import com.hihonor.appmarket.topapps.remote.RemoteServiceImpl;

/**
 * 曝光
 */
public class ExposureEvent extends BaseAppEvent {

  /**
   * Always holds exactly the one ExposureInfo built in the constructor.
   */
  public final List<ExposureInfo> exposures;

  public ExposureEvent(AppInfo info, int position, long showTime, int width, int height) {
    super(info);
    TopAppsLog.debug("ExposureEvent",
        "ExposureEvent() called with: appInfo = [" + info.getPackageName() + "], position = ["
            + position + "], showTime = [" + showTime + "], width = [" + width + "], height = ["
            + height + "]");
    ExposureInfo exposureInfo = new ExposureInfo();
    exposureInfo.setAppInfo(info);
    exposureInfo.setPosition(position);
    exposureInfo.setShowTime(showTime);
    exposureInfo.setHeight(height);
    exposureInfo.setWidth(width);
    exposures = new ArrayList<>();
    exposures.add(exposureInfo);
  }

  @Override
  public String getEventId() {
    // Null makes BaseAppEvent.reportAsync log and return, so no analytics event goes out for
    // exposures.
    return null;
  }

  @Override
  public void reportAsync() {
    // 特殊的 报曝光信息，上报
    super.reportAsync();
    // Queued after the analytics step, so the exposure upload still runs even though that step
    // returns early.
    ThreadPoolUtil.executor.execute(this::uploadExposures);
  }

  public final void uploadExposures() {
    Context context = ContextCache.context;
    // Before a context is cached the exposure is dropped without a log or retry.
    if (context == null) {
      return;
    }
    List<ExposureInfo> exposureList = exposures;
    RemoteService service = TopAppsRemote.service;
    RequestInfo requestInfo = new RequestInfo<>();
    requestInfo.method = "topAppsExposure";
    ExposureRequest request = new ExposureRequest();
    request.setList(exposureList);
    requestInfo.payload = request;
    // TopAppsRemote.service must be a RemoteServiceImpl for this cast to succeed. The request runs
    // on the executor thread, and only its success flag is logged.
    TopAppsLog.info("ExposureEvent", "onReport: result = "
        + ((RemoteServiceImpl) service).request(context, requestInfo).isSucceed());
  }
}
