/*
 * Static converters between caller-side beans and parcelable ones. Each creates a fresh target and
 * copies matching fields one by one through getters and setters. Two methods produce Binder types
 * for exposure reports, and the third turns a received AppData into an AppInfo.
 */
package com.hihonor.popularapps.aidl;

import com.hihonor.popularapps.sdk.api.bean.AppInfo;

public class RemoteBeanMapper {

    /**
     * 映射AppExposureFailInfo
     *
     * @param src AppExposureFailInfo
     * @return AppExposureFailData
     */
    public static AppExposureFailData mapping(AppExposureFailInfo src) {
        // Fields without a counterpart, appInfo and extraData, are dropped. A null src throws
        // NullPointerException on the first getter.
        AppExposureFailData target = new AppExposureFailData();
        target.setPackageName(src.getPackageName());
        target.setPosition(src.getPosition());
        target.setArea(src.getArea());
        target.setCode(src.getCode());
        target.setMsg(src.getMsg());
        target.setShowTime(src.getShowTime());
        return target;
    }

    public static AppExposureData mapping(AppExposureInfo src) {
        AppExposureData target = new AppExposureData();
        target.setPackageName(src.getPackageName());
        target.setPosition(src.getPosition());
        target.setArea(src.getArea());
        target.setWidth(src.getWidth());
        target.setHeight(src.getHeight());
        target.setShowTime(src.getShowTime());
        return target;
    }

    /**
     * versionName is still copied, although its getter and field are deprecated.
     */
    public static AppInfo mapping(AppData src) {
        AppInfo target = new AppInfo();
        target.setAppId(src.getAppId());
        target.setAppName(src.getAppName());
        target.setPackageName(src.getPackageName());
        target.setIconUrl(src.getIconUrl());
        target.setPosition(src.getPosition());
        target.setVersionName(src.getVersionName());
        return target;
    }
}
