/*
 * Passes a remote result to the optional IDownOrRecallCallback as code, msg and data, substituting
 * 9002 with a fixed message for a null result; the first argument is unused.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback

/**
 * 描述: 打开WCS回调
 */
class OpenWcsCallback(private val callback: IDownOrRecallCallback?) : (String?, CallResult?) -> Unit {
    override fun invoke(_url: String?, result: CallResult?) {
        if (result == null) callback?.onResult(
            9002,
            "AIDL CALLBACK IS NULL"
        )
        else callback?.onResult(result.code, result.msg, result.data)
        HosLogger.instance.logDebug("OperationResUtil-> openWCS->code:${result?.code},msg:${result?.msg}")
    }

}
