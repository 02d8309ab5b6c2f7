/*
 * Wraps the AppInfo list from an app-list request; the list stays null until assigned.
 */
package com.hihonor.popularapps.aidl;

import com.hihonor.popularapps.sdk.api.bean.AppInfo;

import java.util.List;

/**
 * 获取应用列表接口响应类
 *
 */
public class AppListResponse {
    public List<AppInfo> appInfoList;

    public List<AppInfo> getAppInfoList() {
        return appInfoList;
    }


}
