/*
 * Sends a request to the app market's content provider and turns the reply Bundle into a
 * ResponseInfo. call gets an unstable provider client, invokes the method named by the request
 * with the request's Bundle, and hands the reply to parseBundle, which reads a JSON "result"
 * string through Gson. Each failure becomes a ResponseInfo with an error code, so call returns a
 * result instead of throwing.
 */
package com.hihonor.appmarket.topapps.remote;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.hihonor.appmarket.topapps.constant.CloseUtils;
import com.hihonor.appmarket.topapps.util.TopAppsLog;

public class AppMarketServerImpl implements RemoteServiceImpl {
    /**
     * Authority that every call in this class is sent to.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.hihonor.appmarket.common.third");

    @Override
    @NonNull
    public <T> ResponseInfo call(Context context, RequestInfo<T> requestInfo) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ContentProviderClient contentProviderClient = null;
        try {
            // With an unstable client, a provider process that dies shows up as an exception from
            // call, which is caught below, rather than ending this process.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(CONTENT_URI);
            // Null when no provider answers for the authority; it is reported with the same code
            // as a thrown exception, but with a fixed message.
            if (contentProviderClient == null) {
                TopAppsLog.error("AppMarketServerImpl", "call: provider client is null", null);
                ResponseInfo responseInfo = new ResponseInfo();
                responseInfo.setCode(ResponseErrorCode.RequestThrowable.code);
                responseInfo.setMessage("Provider client is null");
                return responseInfo;
            }
            ResponseInfo parseBundle = parseBundle(contentProviderClient.call(requestInfo.method, "", requestInfo.buildBundle(context)));
            // Elapsed milliseconds on the monotonic clock, used only for the log line.
            long elapsedRealtime2 = SystemClock.elapsedRealtime() - elapsedRealtime;
            TopAppsLog.info("AppMarketServerImpl", "call: request = " + requestInfo + parseBundle.getShortString() + ", " + elapsedRealtime2);
            return parseBundle;
        } catch (Throwable th) {
            TopAppsLog.error("AppMarketServerImpl", "call: throw throwable: ", th);
            String obj = th.toString();
            ResponseInfo responseInfo2 = new ResponseInfo();
            responseInfo2.setCode(ResponseErrorCode.RequestThrowable.code);
            responseInfo2.setMessage(obj);
            return responseInfo2;
        } finally {
            // Runs on every exit path, including the early null-client return.
            CloseUtils.closeQuietly(contentProviderClient);
        }
    }

    /**
     * Maps reply outcomes to codes: a null Bundle gives ResponseBundleEmpty, a missing or empty
     * "result" gives ResponseResultEmpty, and JSON that throws or parses to null gives
     * ResponseParseFailed.
     */
    public static ResponseInfo parseBundle(Bundle bundle) {
        if (bundle == null) {
            return ResponseErrorCode.ResponseBundleEmpty.buildResponse();
        }
        String string = bundle.getString("result", null);
        if (TextUtils.isEmpty(string)) {
            return ResponseErrorCode.ResponseResultEmpty.buildResponse();
        }
        ResponseInfo responseInfo = null;
        if (string != null && !string.isEmpty()) {
            try {
                responseInfo = new Gson().fromJson(string, ResponseInfo.class);
            } catch (Throwable th) {
                TopAppsLog.error("JsonUtil", "formatJson: throw throwable: ", th);
            }
        }
        if (responseInfo == null) {
            TopAppsLog.info("AppMarketServerImpl", "mapping: json parse failed, result = " + string);
            return ResponseErrorCode.ResponseParseFailed.buildResponse();
        }
        return responseInfo;
    }
}
