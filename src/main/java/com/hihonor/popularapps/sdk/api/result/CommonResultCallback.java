/*
 * Adds to the empty ResultCallback marker a single onResult method, through which an asynchronous
 * call delivers its typed result.
 */
package com.hihonor.popularapps.sdk.api.result;

import com.hihonor.popularapps.sdk.base.ResultCallback;

public interface CommonResultCallback<R> extends ResultCallback<R> {
    /**
     * 异步接口，通过此接口回调结果
     * @param r 结果
     */
    void onResult(R r);
}
