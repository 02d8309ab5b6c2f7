/*
 * Sends one request to a content provider through ContentResolver.call and maps the returned
 * Bundle to a CPResponse. The provider URI comes from HosSdkUtil using ContextHolder's context,
 * after HosGlobal confirms initialization. Failures are returned as fixed codes and messages, and
 * any Throwable inside the call is caught and mapped to 307.
 */
package com.hihonor.hos.confusion

import android.net.Uri
import com.hihonor.hos.api.global.HosGlobal
import com.hihonor.hos.ipc.model.CPResponse
import com.hihonor.hos.confusion.HosSdkUtil as ServiceInfoUtil

/**
 * 描述: 内容提供者连接服务管理
 */
class CPClientManager {

    companion object {
        /**
         * The default lazy mode is synchronized, so concurrent first calls to getInstance still
         * create a single instance.
         */
        val lazyInstance = lazy {
            CPClientManager()
        }
        fun getInstance() = lazyInstance.value
    }


    fun doCall(request: RequestSpec): CPResponse<String> {
        if (!HosGlobal.checkInit()) {
            ErrorReporter.instance.reportError("log_hos_sdk->CPClientManager->doCall->sdk has not init")
            return CPResponse(256, "sdk has not init")
        }
        return try {
            val commonProviderUri = ServiceInfoUtil.getCommonProviderUri(ContextHolder.getInstance().context)
            if (commonProviderUri.isBlank()) {
                return CPResponse(256, "contentProvider is not exist")
            }
            // If the held context is null, the safe calls yield null, which is then answered with
            // code 259.
            val resultBundle = ContextHolder.getInstance().context?.contentResolver?.call(
                Uri.parse(commonProviderUri),
                request.method,
                request.params,
                null
            )
            if (resultBundle == null) {
                ErrorReporter.instance.reportError("log_hos_sdk->CPClientManager->doCall->result is null")
                return CPResponse(259, "result is null")
            }
            // A Bundle without a code entry reads as 256, and message and data stay null when
            // absent.
            val resultCode = resultBundle.getInt("code", 256)
            val message = resultBundle.getString("message")
            val data = resultBundle.getString("data")
            CPResponse(resultCode, message, data)
        } catch (e: Throwable) {
            ErrorReporter.instance.reportError("log_hos_sdk->" + "CPClientManager->doCall->sdk has Throwable:${e.message}")
            CPResponse(307, "sdk doCall has Throwable")
        }
    }
}
