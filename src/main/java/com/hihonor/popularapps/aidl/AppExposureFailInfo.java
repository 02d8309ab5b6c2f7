/*
 * Plain public-field holder for a failed app display on the caller's side. It is richer than
 * AppExposureFailData because it also keeps the related AppInfo and a map of extra string data.
 * RemoteBeanMapper copies only the six shared fields into the Parcelable, so appInfo and extraData
 * do not cross the Binder boundary along that path.
 */
package com.hihonor.popularapps.aidl;

import androidx.annotation.NonNull;

import com.hihonor.popularapps.sdk.api.bean.AppInfo;

import java.util.Map;

public class AppExposureFailInfo {
    public AppInfo appInfo;

    public String packageName;

    public int position;

    public int area;

    public int code;

    public String msg;

    public long showTime;

    /**
     * setExtraData stores the caller's map reference as passed; it is not copied.
     */
    public Map<String, String> extraData;

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the six parcelable fields; appInfo and extraData are left out.
        return "AppExposureFailData{" + "packageName='" + packageName + '\'' + ", position=" + position + ", area="
                + area + ", code=" + code + ", msg='" + msg + '\'' + ", showTime=" + showTime + '}';
    }

}
