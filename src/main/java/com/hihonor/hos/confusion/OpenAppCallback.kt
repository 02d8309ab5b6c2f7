/*
 * Forwards a remote result's code, msg and data to the optional IDownOrRecallCallback, or 9002
 * with a fixed message when the result is null; the url is ignored.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback

/**
 * 描述: 远程调用结果回调
 */
class OpenAppCallback(private val callback: IDownOrRecallCallback?) : (String?, CallResult?) -> Unit {

    override fun invoke(url: String?, result: CallResult?) {
        if (result == null) callback?.onResult(
            9002,
            "AIDL CALLBACK IS NULL"
        )
        else callback?.onResult(result.code, result.msg, result.data)
        HosLogger.instance.logDebug("OAP->code:${result?.code},msg:${result?.msg}")
    }

}
