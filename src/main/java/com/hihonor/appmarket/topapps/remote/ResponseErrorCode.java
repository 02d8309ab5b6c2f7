/*
 * Names fixed failure cases for remote calls, each with a numeric code and a message, and turns
 * one into an error ResponseInfo.
 */
package com.hihonor.appmarket.topapps.remote;

/**
 * 返回错误数据
 *
 */
public enum ResponseErrorCode {
    /**
     * 返回错误数据 -- Bundle 为空
     */
    ResponseBundleEmpty(501, "response bundle is empty"),
    /**
     * 返回错误数据 -- 返回结果为空
     */
    ResponseResultEmpty(502, "response is empty"),
    /**
     * 返回错误数据 -- 解析失败
     */
    ResponseParseFailed(401, "response parse failed"),
    /**
     * 返回错误数据 -- 发生错误
     */
    RequestThrowable(402, "throw exception");
    /**
     * 错误码
     */
    public int code;
    /**
     * 错误信息
     */
    public String message;

    ResponseErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * No constant has code 0, so the result reports isSucceed false, and with null data
     * isValidData is false too.
     */
    public ResponseInfo buildResponse() {
        ResponseInfo info = new ResponseInfo();
        info.setCode(code);
        info.setMessage(message);
        info.setData(null);
        return info;
    }
}
