/*
 * Reports app clicks, exposures and exposure failures as lists, and removes apps; every call
 * returns a PendingResult.
 */
package com.hihonor.popularapps.sdk.api;

import com.hihonor.popularapps.aidl.AppClickData;
import com.hihonor.popularapps.aidl.AppExposureData;
import com.hihonor.popularapps.aidl.AppExposureFailData;
import com.hihonor.popularapps.aidl.AppExposureFailInfo;
import com.hihonor.popularapps.aidl.AppExposureInfo;
import com.hihonor.popularapps.sdk.base.PendingResult;
import com.hihonor.popularapps.sdk.base.Result;

import java.util.ArrayList;

public interface IAppAction {
    PendingResult<Result> appClick(ArrayList<AppClickData> clickDataList);

    /**
     * Marked deprecated; appExposureList is the non-deprecated call taking AppExposureInfo items.
     */
    @Deprecated
    PendingResult<Result> appExposure(ArrayList<AppExposureData> exposureDataList);

    /**
     * Marked deprecated; appExposureFailList takes AppExposureFailInfo items instead.
     */
    @Deprecated
    PendingResult<Result> appExposureFail(ArrayList<AppExposureFailData> exposureFailDataList);

    PendingResult<Result> appExposureFailList(ArrayList<AppExposureFailInfo> exposureFailInfoList);

    PendingResult<Result> appExposureList(ArrayList<AppExposureInfo> exposureInfoList);

    /**
     * Marked deprecated; the three-argument overload adds an int flag and an extra string.
     */
    @Deprecated
    PendingResult removeApp(String packageName);

    PendingResult removeApp(String packageName, int flag, String extra);
}
