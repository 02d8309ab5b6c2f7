/*
 * Mutable record of one failed exposure: the app entry, if any, its index, and an error code with
 * a message. The code defaults to 0 and the message to null until set.
 */
package com.hihonor.appmarket.topapps.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
// 曝光失败对象
public class ExposureFailInfo {

    /**
     * 曝光的应用对象
     */
    private @Nullable
    AppInfo appInfo;

    /**
     * 应用的 下标
     */
    private int position;

    /**
     * 曝光失败错误码
     */
    private int errorCode;

    /**
     * 曝光失败原因
     */
    private String errorMsg;

    /**
     * May be null, so readers must check it before using app fields.
     */
    public @Nullable AppInfo getAppInfo() {
        return appInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Null is allowed, for failures reported without an app.
     */
    public void setAppInfo(@Nullable AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
