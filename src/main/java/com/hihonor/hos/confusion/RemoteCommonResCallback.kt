/*
 * Forwards a remote common-resource CallResult to the builder's listener. A null result fails with
 * 256. Success passes its data, or an empty string when data is null. Failure passes its code,
 * defaulting to 256, with the data as the second argument.
 */
package com.hihonor.hos.confusion

internal class RemoteCommonResCallback constructor(
    private val delegate: GroupSceneBizLoaderDelegate
) : Callback {
    override fun invoke(p1: String?, p2: CallResult?) {
        HosLogger.instance.logInfo(
            "HosGlobal->loadSceneBizResource->LoadRemoteCommonResourceCallBack->code:%s,message:%s,data:%s",
            p2?.code, p2?.msg, p2?.data
        )
        /**
         * 判断结果
         */
        if (null == p2) {
            delegate.reportFailure(256, null)
        } else if (p2.isSuccess()) {
            delegate.builder.getGroupSceneBizResourceLoadedListener().onCommonResLoaded(p2.data ?: "")
        } else {
            delegate.reportFailure(p2.code?.toInt() ?: 256, p2.data)
        }
    }
}
