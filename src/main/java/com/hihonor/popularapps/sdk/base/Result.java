package com.hihonor.popularapps.sdk.base;

import android.os.Bundle;

/**
 * Result of a call to the popular apps service: the response code (CFCode.SUCCESS when it went
 * through), its message and the extra data of the response body.
 */
public class Result extends BaseMessage {
    private int code;

    private String msg;

    private Bundle extra;

    public Result() {
    }

    /**
     * Builds a result with a code and a message and no extra data.
     *
     * @param code response code
     * @param msg message
     * @return the result
     */
    public static Result newObj(int code, String msg) {
        Result result = new Result();
        result.setCode(code);
        result.setMsg(msg);
        return result;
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

    public Bundle getExtra() {
        return extra;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }
}
