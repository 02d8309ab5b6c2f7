package com.hihonor.appmarket.topapps.remote;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * App Market Service 返回的响应信息
 */
@Keep
public class ResponseInfo {

    /**
     * 响应结果 - 返回给SDK
     */
    private int code;
    /**
     * 消息 - 返回给SDK
     */
    private String message;
    /**
     * 数据 - 返回给SDK
     */
    @Nullable
    private JsonObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Nullable
    public JsonObject getData() {
        return data;
    }

    public void setData(@Nullable JsonObject data) {
        this.data = data;
    }

    /**
     * Leaves data out of the text.
     */
    public String getShortString() {
        return "ResponseInfo{"
            + "code="
            + code
            + ", message="
            + message
            + '}';
    }

    /**
     * 返回信息是否成功
     *
     * @return true-成功；false-失败
     */
    public boolean isSucceed() {
        // Only code 0 counts as success. Every ResponseErrorCode value (401, 402, 501, 502) is a
        // failure.
        return code == 0;
    }

    /**
     * 返回信息是否失败 - 为了直观的与 {@link #isSucceed()} 进行对比
     *
     * @return true-失败；false-成功
     */
    public boolean isFailed() {
        return !isSucceed();
    }

    /**
     * 返回信息是否有效 - 返回是成功且 数据不为 null
     *
     * @return true-成功且数据不为null；false-失败或数据为null
     */
    public boolean isValidData() {
        // A zero code with null data still counts as invalid.
        return isSucceed() && data != null;
    }

    /**
     * 返回信息是否无效 - 为了直观的与 {@link #isValidData()} 进行对比
     *
     * @return true-失败或数据为null；false-成功且数据不为null
     */
    public boolean isInvalidData() {
        return !isValidData();
    }
}
