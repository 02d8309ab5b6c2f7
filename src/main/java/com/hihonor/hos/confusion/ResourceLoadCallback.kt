/*
 * Turns the CallResult of a remote resource call into a call on the loader's listener. A success
 * with data is parsed into resources and delivered. Every other outcome reports an error code
 * through notifyResourceFailed, either mapped from the remote code or a fixed 256 or 1024. A
 * completion line is logged at the end in every case.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.utils.HosJsonUtils

internal class ResourceLoadCallback
    (private val loader: LegacyResourceLoader) : Function2<String?, CallResult?, Unit> {

    override fun invoke(p1: String?, p2: CallResult?) {
        // Logs only whether data is present, not its content.
        HosLogger.logDebug("ResourceLoader->loadResource->LoadRemoteBoothCallBack->code:" + p2?.code + ",message:" + p2?.msg + ",data is " + (if (p2?.data != null) "not empty" else "empty"))
        // A null result also fails this test and takes the failure branch.
        if (p2?.isSuccess() == true) {
            HosLogger.logDebug("ResourceLoader->analysisDataToCallback result is success")

            val data = p2.data
            if (data != null) {
                // Exceptions from parsing, from conversion and from the listener's own
                // onResourceLoaded all reach the catch and become failure 256.
                try {
                    val groupList = HosJsonUtils.doJsonToObj(data)?.spaceResourceGroupList
                    val list = HosJsonUtils.response2Resources(groupList)
                    loader.builder.resourceLoadedListener.onResourceLoaded(list)
                } catch (e: Exception) {
                    SdkLogger.info(e, "log_hos_sdk->toDoActionSafely->%s->", arrayOf("LoadRemoteBoothCallBack"))
                    loader.notifyResourceFailed(256)
                }
            } else {
                // Unlike HosGlobalImpl, success without data counts as failure 1024.
                loader.notifyResourceFailed(1024)
            }
        } else {
            val resultCode = p2?.code?.toInt()
            if (resultCode != null) {
                HosLogger.logDebug("ResourceLoader->analysisDataToCallback result is fail")
                // map the remote result code to the SDK error code
                val errCode = when (resultCode) {
                    6003 -> 257
                    6006 -> 258
                    1001 -> 273
                    1002 -> 274
                    1003 -> 275
                    else -> resultCode
                }
                HosLogger.logDebug("ErrCodeMapper->resultCode2ErrCode->resultCode:%s,errCode:%s", resultCode, errCode)
                loader.notifyResourceFailed(errCode)
            } else {
                // Reached when the result or its code is null.
                loader.notifyResourceFailed(256)
            }
        }
        HosLogger.logInfo("ResourceLoader->loadResource->LoadRemoteBoothCallBack->complete")
    }
}
