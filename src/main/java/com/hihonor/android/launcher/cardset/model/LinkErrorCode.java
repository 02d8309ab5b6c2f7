/*
 * Restricts int values annotated with LinkErrorCode to the outcome codes of a card click or link
 * check: 0 for success, 1 for a generic start failure, 1003 and 1004 as PKG_NOT_INSTALL and
 * UNSUPPORTED_DP, and 20017 to 20023 for link data errors.
 */
package com.hihonor.android.launcher.cardset.model;

import androidx.annotation.IntDef;

@IntDef(value = {
    LinkErrorCode.CLICK_START_SUCCESS,
    LinkErrorCode.CLICK_START_FAILED,
    LinkErrorCode.UNSUPPORTED_DP,
    LinkErrorCode.PKG_NOT_INSTALL,
    LinkErrorCode.LINK_TYPE_IS_NULL,
    LinkErrorCode.DEEPLINK_IS_NULL,
    LinkErrorCode.SDK_TYPE_IS_NULL,
    LinkErrorCode.SDK_TYPE_NAN,
    LinkErrorCode.SDK_APP_ID_IS_NULL,
    LinkErrorCode.PARAM_IS_NULL,
    LinkErrorCode.CLICK_OTHER_ERROR
})
public @interface LinkErrorCode {
    // Used by LinkInfoResult's one-argument constructor as its default code.
    int CLICK_START_SUCCESS = 0;

    int CLICK_START_FAILED = 1;

    int UNSUPPORTED_DP = 1004;

    int PKG_NOT_INSTALL = 1003;

    /**
     * 未解析到link type信息
     */
    int LINK_TYPE_IS_NULL = 20017;

    /**
     * Deeplink解析出错
     */
    int DEEPLINK_IS_NULL = 20018;

    /**
     * sdkType 为空
     */
    int SDK_TYPE_IS_NULL = 20019;

    /**
     * sdkType 非数字
     */
    int SDK_TYPE_NAN = 20020;

    /**
     * sdk跳三方 props中缺少sdk_app_id
     */
    int SDK_APP_ID_IS_NULL = 20021;

    /**
     * 必填参数为空
     */
    int PARAM_IS_NULL = 20022;

    /**
     * 其他未定义错误
     */
    int CLICK_OTHER_ERROR = 20023;
}
