/*
 * Turns a method name and a typed payload into a Bundle for a cross-process call. buildBundle
 * wraps the payload in a RequestData envelope with a folder id, the SDK version name and code, and
 * a timestamp. It then serializes the envelope with Gson and stores the JSON under the "data" key.
 * The version name and code are read from this app's manifest meta-data and kept in static fields
 * of AppInstallHelper, so later calls reuse them. The method field itself is not written into the
 * bundle.
 */
package com.hihonor.appmarket.topapps.remote;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hihonor.appmarket.topapps.constant.AppIconUtils;
import com.hihonor.appmarket.topapps.util.AppInstallHelper;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

/**
 * 请求信息 - 用于跨进程请求时SDK App的信息
 *
 */
public class RequestInfo<T> {

    /**
     * 请求的方法名 - 用于App Market Service 索引方法并执行
     */
    public String method;
    /**
     * 请求的数据 - 用于App Market Service 处理后封装成 {@link ResponseInfo} 放入 {@link Bundle} 并返回
     */
    public T payload;
    /**
     * 构建一个包含请求信息的 {@link Bundle} 对象，主要用于跨进程通信时传递数据
     *
     * @param context 应用上下文，用于获取应用信息等
     * @return 包含请求信息的 {@link Bundle} 对象
     */
    public Bundle buildBundle(Context context) {
        // Returned as is when payload is null, so the caller gets a bundle without a "data" key
        // rather than an exception.
        Bundle bundle = new Bundle();
        if (payload == null) {
            TopAppsLog.error("RequestInfo", "build: data is null", null);
            return bundle;
        }
        RequestData<T> requestData = new RequestData<>();
        // Read from the static AppIconUtils.folderId each time a bundle is built.
        final String folderId = AppIconUtils.folderId;
        requestData.setFolderId(folderId);
        // SDK 版本名只从 meta-data 读取一次并缓存
        if (AppInstallHelper.sdkVersionName == null) {
            String packageName = context.getPackageName();
            String versionName;
            try {
                ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                TopAppsLog.debug(AppInstallHelper.TAG,
                    applicationInfo.metaData.getString("com.hihonor.appmarket.topapps.VERSION_NAME"));
                versionName = applicationInfo.metaData.getString("com.hihonor.appmarket.topapps.VERSION_NAME");
            } catch (Throwable e) {
                TopAppsLog.error(AppInstallHelper.TAG, "getMetaData Failed to getApplicationInfo", null);
                versionName = "";
            }
            AppInstallHelper.sdkVersionName = versionName;
        }
        requestData.setSdkVersionName(AppInstallHelper.sdkVersionName);
        // Stored as text, so a default of 0 becomes "0"; after the first call the cached string is
        // reused.
        if (AppInstallHelper.sdkVersionCode == null) {
            AppInstallHelper.sdkVersionCode = String.valueOf(AppInstallHelper.getMetaDataInt(context,
                context.getPackageName(), "com.hihonor.appmarket.topapps.VERSION_CODE", 0));
        }
        requestData.setSdkVersionCode(AppInstallHelper.sdkVersionCode);
        requestData.requestTimestamp = System.currentTimeMillis();
        requestData.data = payload;
        // If Gson throws, the bundle still gets a "data" entry holding the empty string.
        String jsonString = "";
        try {
            jsonString = new Gson().toJson(requestData);
        } catch (Throwable e) {
            TopAppsLog.error("JsonUtil", "toJson: throw throwable: ", e);
        }
        TopAppsLog.debug("RequestInfo", "build: jsonString = " + jsonString);
        bundle.putString("data", jsonString);
        return bundle;
    }


    @NonNull
    @Override
    public String toString() {
        return "RequestInfo{"
            + "method='"
            + method
            + '\''
            + '}';
    }


    @Keep
    public static class RequestData<T> {
        private String folderId;
        private String sdkVersionCode;
        private String sdkVersionName;
        private long requestTimestamp;
        private T data;

        private RequestData() {
        }

        public String getFolderId() {
            return folderId;
        }

        public String getSdkVersionCode() {
            return sdkVersionCode;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public void setFolderId(String folderId) {
            this.folderId = folderId;
        }

        public void setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        public void setSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;
        }
    }
}
