package com.hihonor.appmarket.topapps.remote;

import android.content.Context;

/**
 * 远程服务的接口
 *
 */
public interface RemoteService {
    /**
     * Sends a request to the app market service and returns its answer; failures come back as an
     * error response.
     */
    <T> ResponseInfo call(Context context, RequestInfo<T> requestInfo);
}
