package com.hihonor.appmarket.topapps.remote;

import android.content.Context;

/**
 * A remote service of the app market that answers requests.
 */
public interface RemoteServiceImpl extends RemoteService {
    /**
     * Sends a request to the app market.
     *
     * @param context context
     * @param requestInfo request
     * @param <T> type of the request body
     * @return the response
     */
    default <T> ResponseInfo request(Context context, RequestInfo<T> requestInfo) {
        return call(context, requestInfo);
    }
}
