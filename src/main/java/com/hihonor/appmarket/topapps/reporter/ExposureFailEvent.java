/*
 * Collects exposure failures for a batch of apps that share one reason, then uploads them through
 * the remote "topAppsExposureFail" request on the shared executor. The constructor stamps each
 * AppInfo with the current open duration. It builds one ExposureFailInfo per app with the reason's
 * code and a message. Only after a successful upload does markFailed record each failure in
 * ExposureManager.failedExposures; a failed upload is just logged.
 */
package com.hihonor.appmarket.topapps.reporter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.bean.ExposureFailInfo;
import com.hihonor.appmarket.topapps.impl.FolderStateRecorder;
import com.hihonor.appmarket.topapps.impl.ContextCache;
import com.hihonor.appmarket.topapps.remote.RemoteService;
import com.hihonor.appmarket.topapps.remote.RequestInfo;
import com.hihonor.appmarket.topapps.remote.TopAppsRemote;
import com.hihonor.appmarket.topapps.remote.bean.ExposureFailRequest;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.hihonor.appmarket.topapps.remote.RemoteServiceImpl;

/**
 * 数据无法展示上报接口
 */
public final class ExposureFailEvent implements Event {

    /**
     * 数据展示失败原因
     */
    public final List<ExposureFailInfo> failures;

    /**
     * 创建一个行为上报的事件，本次事件所有的AppInfo属于同一类型
     *
     * @param infoList  AppInfo列表
     * @param errorCode 错误类型
     */
    public ExposureFailEvent(@NonNull List<AppInfo> infoList, ExposureFailReason errorCode, String errorMsg) {
        // One entry per app in infoList, in the same order; an empty list gives an empty upload.
        failures = new ArrayList<>();
        // Package names are joined into a list string only for the log line.
        String packageName = infoList
                .stream()
                .map(AppInfo::getPackageName)
                .collect(Collectors.toList()).toString();
        TopAppsLog.info("ExposureFailEvent", "ExposureFailEvent: " + packageName);
        // Read once, so every app in the batch gets the same "show_time" value.
        String stmmClose = String.valueOf(FolderStateRecorder.getOpenDuration());

        for (AppInfo info : infoList) {
            // This changes the caller's AppInfo objects, not copies of them.
            info.addExtra("show_time", stmmClose);
            ExposureFailInfo failInfo = new ExposureFailInfo();
            failInfo.setAppInfo(info);
            failInfo.setErrorCode(errorCode.code);
            // 保证错误信息不为空
            String msg = TextUtils.isEmpty(errorMsg) ? errorCode.message : errorMsg;
            failInfo.setErrorMsg(msg);
            failures.add(failInfo);
        }
    }

    @Override
    public String getEventId() {
        // 数据无法展示上报，无实际上报事件id
        return null;
    }

    /**
     * 标记失败
     *
     * @param failInfo 失败信息
     */
    public static void markFailed(ExposureFailInfo failInfo) {
        // Failures without an AppInfo are skipped and never recorded.
        AppInfo appInfo = failInfo.getAppInfo();
        if (appInfo == null) {
            return;
        }
        String exposureId = appInfo.getExposureId();
        int errorCode = failInfo.getErrorCode();

        Map<String, Boolean> exposureStates = ExposureManager.exposureStates;
        if (TextUtils.isEmpty(exposureId)) {
            TopAppsLog.info("ExposureManager", "exposureFailed: exposure id is empty");
        } else {
            // The key joins the exposure id and the code, so id "e1" with FolderClosed gives
            // "e1_2000". The same id can therefore be marked once per reason.
            ExposureManager.failedExposures.put(exposureId + "_" + errorCode, Boolean.TRUE);
        }
    }

    public enum ExposureFailReason {
        /**
         * The codes 2000 and 10004 are sent as the error code, and the texts serve as fallback
         * messages.
         */
        FolderClosed(2000, "folder closed"), DataTruncation(10004, "data truncation");

        private final int code;
        private final String message;

        ExposureFailReason(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * 上报
     */
    public void reportFailuresAsync() {
        // The upload runs off the calling thread, so any exception it throws surfaces on the
        // executor thread, not here.
        ThreadPoolUtil.executor.execute(this::uploadFailures);
    }

    /**
     * 上报，事件实现
     */
    public final void uploadFailures() {
        Context context = ContextCache.context;
        // Without a cached context nothing is sent or marked.
        if (context == null) {
            return;
        }
        List<ExposureFailInfo> failureList = failures;
        RemoteService service = TopAppsRemote.service;
        RequestInfo requestInfo = new RequestInfo<>();
        requestInfo.method = "topAppsExposureFail";
        ExposureFailRequest request = new ExposureFailRequest();
        request.setList(failureList);
        requestInfo.payload = request;
        // Marking happens only after success, so a failed upload leaves failedExposures unchanged.
        if (((RemoteServiceImpl) service).request(context, requestInfo).isSucceed()) {
            failures.forEach(ExposureFailEvent::markFailed);
        } else {
            TopAppsLog.warn("ExposureFailEvent", "onReport: failed");
        }
    }
}
