/*
 * Holds the static entry points that talk to the app market service. getAppList, reportClick and
 * reportReceiveData each wrap their payload in a RequestInfo with a fixed method name and send it
 * through the shared service object, then read the ResponseInfo it returns. getAppList also copies
 * exposure settings from a parsed reply into static fields of AppConstants. It then hands a
 * topAppsReceiveData report to a background executor, so each fetch is followed by that report.
 * buildReportUrl works apart from the others: it turns caller and app details into query
 * parameters on a given base URL.
 */
package com.hihonor.appmarket.topapps.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hihonor.appmarket.topapps.bean.AdAppReport;
import com.hihonor.appmarket.topapps.bean.AppInfo;
import com.hihonor.appmarket.topapps.bean.ClickInfo;
import com.hihonor.appmarket.topapps.bean.TrackingUrl;
import com.hihonor.appmarket.topapps.constant.AppConstants;
import com.hihonor.appmarket.topapps.remote.bean.ClickInfoRequest;
import com.hihonor.appmarket.topapps.remote.bean.GetAppListRequest;
import com.hihonor.appmarket.topapps.remote.bean.GetAppListResponse;
import com.hihonor.appmarket.topapps.remote.bean.ReceiveDataRequest;
import com.hihonor.appmarket.topapps.util.AppInstallHelper;
import com.hihonor.appmarket.topapps.util.ThreadPoolUtil;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.util.ArrayList;

/**
 * 提供与 App Market Service 与 SDK App 之间的通信与远程调用
 *
 */
public final class TopAppsRemote {
    /**
     * 与 App Market Service 通信的远程服务
     */
    public static final RemoteService service = new AppMarketServerImpl();

    /**
     * Second name for the same object as service; both fields refer to one AppMarketServerImpl
     * instance.
     */
    public static final RemoteService instance = service;

    /**
     * 构建上报的URL
     *
     * @param context 应用上下文
     * @param baseUrl 基础URL
     * @param info    应用信息
     * @return 构建后的URL
     */
    public static String buildReportUrl(Context context, String baseUrl, AppInfo info) {
        // Parameters are first gathered into a Bundle and appended to the URL at the end, so a
        // later put with the same key replaces an earlier one.
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        Bundle bundle = new Bundle();
        AdAppReport adReport = info.getAdAppReport();
        boolean isAdRecommend = info.isAdRecommend();
        String appPackageName = context.getPackageName();
        PackageInfo packageInfo;
        // Version and label come from this app's own package, looked up through the application
        // context.
        try {
            Context applicationContext = context.getApplicationContext();
            packageInfo = applicationContext.getPackageManager()
                .getPackageInfo(applicationContext.getPackageName(), 0);
        } catch (Exception e) {
            TopAppsLog.error(AppInstallHelper.TAG, "getAppPackageInfo: e is " + e, null);
            packageInfo = null;
        }
        String versionCode = String.valueOf(packageInfo.versionCode);
        String appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        bundle.putLong("sdk_version", 14L);
        bundle.putString("caller_package_name", appPackageName);
        // The package name is reused as the process name.
        bundle.putString("caller_process_name", appPackageName);
        bundle.putString("caller_app_name", appName);
        bundle.putString("callerApkVer", versionCode);
        bundle.putString("request_id", info.getTraceId());
        bundle.putString("trace_id", info.getTraceId());
        bundle.putInt("channel", info.getPkgChannel());
        bundle.putString("sub_channel", info.getSubChannel());
        bundle.putString("isAd", String.valueOf(isAdRecommend));
        // Replaces the callerApkVer written above from the package version code, so the URL
        // carries the app info's version code instead.
        bundle.putString("callerApkVer", info.getVerCode());

        // Ad fields are added only for entries that carry an ad report; otherwise none of these
        // keys appear.
        if (adReport != null) {
            bundle.putString("adId", adReport.getAdId());
            bundle.putString("adType", adReport.getAdType());
            bundle.putString("mediaId", adReport.getMediaId());
            bundle.putString("adUnitId", adReport.getAdUnitId());
            bundle.putString("mediaRequestId", adReport.getMediaRequestId());
            bundle.putString("adRequestId", adReport.getAdRequestId());
            bundle.putString("channelInfo", adReport.getChannelInfo());
            bundle.putString("extraJson", adReport.getExtraJson());
        }
        bundle.putString("package_name", info.getPackageName());
        bundle.putBoolean("wifi_required", true);
        bundle.putBoolean("use_dialog_tip", true);
        TrackingUrl trackingUrl = info.getTrackingUrl();
        // Each list is copied into a new ArrayList because putStringArrayList takes an ArrayList;
        // the commons list is reused for the download-fail, install-fail and commons keys.
        if (trackingUrl != null) {
            bundle.putStringArrayList("download_start_report_url", new ArrayList<>(trackingUrl.getDownloadStarts()));
            bundle.putStringArrayList("download_success_report_url", new ArrayList<>(trackingUrl.getDownloadSuccess()));
            bundle.putStringArrayList("download_fail_report_url", new ArrayList<>(trackingUrl.getCommons()));
            // Stored as null, so the loop below skips it and this key never reaches the URL.
            bundle.putStringArrayList("install_start_report_url", null);
            bundle.putStringArrayList("install_success_report_url", new ArrayList<>(trackingUrl.getInstallSuccess()));
            bundle.putStringArrayList("install_fail_report_url", new ArrayList<>(trackingUrl.getCommons()));
            bundle.putStringArrayList("commons_report_url", new ArrayList<>(trackingUrl.getCommons()));
            bundle.putStringArrayList("click_report_url", new ArrayList<>(trackingUrl.getClicks()));
        }
        // Each non-null value is turned into text with toString, so a list becomes its bracketed,
        // comma-separated form, a boolean becomes "true" or "false" and a long becomes its digits.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null) {
                uriBuilder.appendQueryParameter(key, value.toString());
            }
        }
        return uriBuilder.build().toString();
    }

    /**
     * 上报点击事件
     *
     * @param context   应用上下文用于跨进程通信
     * @param clickInfo 点击事件信息
     * @return 是否上报成功
     */
    public static boolean reportClick(Context context, ClickInfo clickInfo) {
        // Sends one click as a one-element list under the method name topAppsClick and reports
        // success only when the response code is 0.
        RequestInfo<ClickInfoRequest> requestInfo = new RequestInfo<>();
        requestInfo.method = "topAppsClick";
        ClickInfoRequest clickInfoRequest = new ClickInfoRequest();
        ArrayList<ClickInfo> list = new ArrayList<>();
        list.add(clickInfo);
        clickInfoRequest.setList(list);
        requestInfo.payload = clickInfoRequest;
        ResponseInfo responseInfo = ((AppMarketServerImpl) service).call(context, requestInfo);
        return responseInfo.isSucceed();
    }

    /**
     * 获取应用列表
     *
     * @param context           应用上下文用于跨进程通信
     * @param getAppListRequest 请求对象携带分页信息
     * @return 应用列表响应对象，如果请求失败返回 null
     */
    @Nullable
    public static GetAppListResponse getAppList(Context context,
            GetAppListRequest getAppListRequest) {
        RequestInfo<GetAppListRequest> requestInfo = new RequestInfo<>();
        requestInfo.method = "topAppsGetMoreAppList";
        requestInfo.payload = getAppListRequest;
        ResponseInfo responseInfo = ((AppMarketServerImpl) service).call(context, requestInfo);
        // A failed or empty reply is only logged; the code below still parses any data the reply
        // carries, even with a nonzero code.
        if (responseInfo.isInvalidData()) {
            TopAppsLog.info("AppMarketService",
                "getAppList: call failed or data is null, " + responseInfo.getMessage());
        }
        JsonObject jsonObject = responseInfo.getData();
        GetAppListResponse getAppListResponse = null;
        if (jsonObject != null) {
            try {
                // A Gson failure is logged and leaves the result null, which is what the caller
                // then receives.
                getAppListResponse = new Gson().fromJson(jsonObject, GetAppListResponse.class);
            } catch (Throwable e) {
                TopAppsLog.error("JsonUtil", "formatJson: throw throwable: ", e);
            }
        }

        // Exposure settings update the static AppConstants fields only when the reply parsed; each
        // value is checked separately, so one invalid value does not block the other.
        if (getAppListResponse != null) {
            long exposureDuration = getAppListResponse.getExposureDuration();
            int exposureAreaPercent = getAppListResponse.getExposureAreaPercent();
            TopAppsLog.debug(
                "AppMarketService",
                "updateExposureConfig() called with: duration = ["
                    + exposureDuration
                    + "], areaPercent = ["
                    + exposureAreaPercent
                    + "]");
            // Zero is accepted; a negative duration keeps whatever value AppConstants already
            // holds.
            if (exposureDuration >= 0) {
                TopAppsLog.info(
                    "AppExposureConfig",
                    "setExposureDuration() called with: exposureDuration = ["
                        + exposureDuration
                        + "]");
                AppConstants.exposureDuration = exposureDuration;
            } else {
                TopAppsLog.warn("AppMarketService", "updateExposureConfig: invalid exposures duration");
            }

            // The percent is an int, so only 0 and 1 pass this range check; for example, 50 is
            // rejected and logged.
            boolean isValidExposureAreaPercent = exposureAreaPercent >= 0 && exposureAreaPercent <= 1;
            if (isValidExposureAreaPercent) {
                TopAppsLog.info(
                    "AppExposureConfig",
                    "setExposureAreaPercent() called with: exposureAreaPercent = ["
                        + exposureAreaPercent
                        + "]");
                AppConstants.exposureAreaPercent = exposureAreaPercent;
            } else {
                TopAppsLog.warn("AppMarketService", "updateExposureConfig: invalid exposures area percent");
            }
        }

        // getAppListResponse is assigned more than once, so the lambda needs this final copy to
        // capture it.
        final GetAppListResponse finalGetAppListResponse = getAppListResponse;
        final ResponseInfo finalResponseInfo = responseInfo;
        Runnable reportTask =
            () ->
                TopAppsRemote.reportReceiveData(
                    context, finalGetAppListResponse, finalResponseInfo);
        // The receipt report runs on the shared executor, so getAppList returns without waiting
        // for it; it is sent even when the call failed, carrying the reply message.
        ThreadPoolUtil.executor.execute(reportTask);
        return getAppListResponse;
    }

    /**
     * 上报已接收的数据
     *
     * @param context     应用上下文用于跨进程通信
     * @param appListResp 应用列表响应对象
     * @param responseInfo 响应信息对象
     */
    public static void reportReceiveData(Context context, GetAppListResponse appListResp,
            ResponseInfo responseInfo) {
        // When started from getAppList, this runs on the executor thread; its own result is only
        // logged, not returned.
        ReceiveDataRequest receiveDataRequest = new ReceiveDataRequest();
        // 获取响应信息中的消息内容
        String message = responseInfo.getMessage();

        // With no parsed reply, only the message is set, and the list, trace id and report code
        // stay unset.
        if (appListResp != null) {
            // 设置列表数据到上报请求中
            receiveDataRequest.setList(appListResp.getList());
            // 设置跟踪 ID 到上报请求中
            receiveDataRequest.setTraceId(appListResp.getTraceId());
            // 设置上报代码到上报请求中
            receiveDataRequest.setReportCode(appListResp.getReportCode());
        } else {
            // 记录警告日志，提示响应对象为 null
            TopAppsLog.warn("AppMarketService", "reportReceiveData: response is null");
        }
        // 设置上报消息内容到上报请求中
        receiveDataRequest.setMessage(message);
        // 创建请求信息对象
        RequestInfo<ReceiveDataRequest> requestInfo = new RequestInfo<>();
        // 设置请求方法名称
        requestInfo.method = "topAppsReceiveData";
        // 设置上报请求为请求信息的负载数据
        requestInfo.payload = receiveDataRequest;
        // 调用服务的 call 方法进行上报
        ResponseInfo result = ((AppMarketServerImpl) service).call(context, requestInfo);
        // 记录上报结果的日志
        TopAppsLog.info("AppMarketService", "reportReceiveData: result = " + result.isSucceed());
    }

}
