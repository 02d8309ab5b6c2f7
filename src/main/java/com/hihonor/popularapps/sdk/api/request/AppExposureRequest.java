/*
 * Holds a list of exposure records; setDataList stores the caller's list reference, so later edits
 * to that list show here.
 */
package com.hihonor.popularapps.sdk.api.request;

import com.hihonor.popularapps.aidl.AppExposureInfo;

import java.util.List;

public class AppExposureRequest {
    public List<AppExposureInfo> dataList;

    public void setDataList(List<AppExposureInfo> dataList) {
        this.dataList = dataList;
    }
}
