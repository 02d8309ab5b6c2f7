/*
 * Turns a remote booth-load CallResult into group resources on success. Otherwise it reports an
 * SDK error code through GroupResourceLoaderDelegate. A null CallResult fails the success check
 * and falls to the else branch.
 */
package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.model.RemoteResponse
import com.hihonor.hos.utils.HosJsonUtils

internal class RemoteBoothLoadCallback constructor(private val loader: GroupResourceLoaderDelegate) : Callback {
    override fun invoke(p1: String?, p2: CallResult?) {
        HosLogger.instance.logDebug(
            StringBuilder()
                .append("GroupResourceLoader->loadResource->LoadRemoteBoothCallBack->code:")
                .append(p2?.code)
                .append(",message:")
                .append(p2?.msg)
                .append(",data is ")
                .append(if (p2?.data != null) "not empty" else "empty").toString()
        )

        /**
         * 判断结果
         */
        if (p2?.isSuccess() == true) {
            HosLogger.instance.logDebug("GroupResourceLoader->analysisDataToCallback result is success")
            // A successful result whose data is null is reported as 1024.
            p2.data?.let { ret ->
                try {
                    // Any exception from parsing or converting the JSON is reported and then
                    // becomes error 256.
                    val listModelNullable: RemoteResponse? = HosJsonUtils.doJsonToObj(ret)
                    val groupResources =
                        HosJsonUtils.response2GroupResources(listModelNullable?.spaceResourceGroupList)
                    loader.builder.resourceLoadedListener.onResourceLoaded(groupResources)
                } catch (e: Exception) {
                    ErrorReporter.instance.report(
                        e,
                        "log_hos_sdk->toDoActionSafely->%s->",
                        arrayOf<Any?>("LoadRemoteBoothCallBack")
                    )
                    loader.reportFailure(256)
                }
            } ?: loader.reportFailure(1024)
        } else {
            // A null CallResult or a null code skips this block and reports 256.
            p2?.code?.let { code ->
                val resCode = code.toInt()
                HosLogger.instance.logDebug("GroupResourceLoader->analysisDataToCallback result is fail")
                // Maps remote result codes to SDK error codes; unknown codes pass through unchanged
                val errCode: Int = when (resCode) {
                    6003 -> 257
                    6006 -> 258
                    1001 -> 273
                    1002 -> 274
                    1003 -> 275
                    else -> resCode
                }
                HosLogger.instance.logDebug(
                    "ErrCodeMapper->resultCode2ErrCode->resultCode:%s,errCode:%s",
                    resCode, errCode
                )
                loader.reportFailure(errCode)
            } ?: loader.reportFailure(256)
        }

        HosLogger.instance.logInfo("GroupResourceLoader->loadResource->LoadRemoteBoothCallBack->complete")
    }
}
