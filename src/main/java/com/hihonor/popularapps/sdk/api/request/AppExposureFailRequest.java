/*
 * Holds a list of exposure-failure records in a public field; the setter keeps the caller's list
 * reference rather than a copy.
 */
package com.hihonor.popularapps.sdk.api.request;

import com.hihonor.popularapps.aidl.AppExposureFailInfo;

import java.util.List;

public class AppExposureFailRequest {
    public List<AppExposureFailInfo> dataList;

    /**
     * 设置曝光失败消息列表
     * @param list 曝光失败消息列表
     */
    public void setDataList(List<AppExposureFailInfo> list) {
        this.dataList = list;
    }
}
