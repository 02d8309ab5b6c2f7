/*
 * Pairs one client with one request; enqueue returns at once and hands both to InnerHosCallEnqueue
 * on an IO coroutine.
 */
package com.hihonor.hos.api.common

import com.hihonor.hos.api.global.HosResponseCallback
import com.hihonor.hos.confusion.InnerHosCall
import com.hihonor.hos.confusion.InnerHosCallEnqueue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 一次远程调用
 */
class HosCall internal constructor(
    private val client: HosCallClient,
    private val request: HosRequest
) {
    /**
     * 异步执行，结果在主线程回调；callback为空时只发送请求
     */
    fun enqueue(callback: HosResponseCallback?) {
        // GlobalScope is tied to no lifecycle, so this work keeps running after the caller goes
        // away.
        GlobalScope.launch(Dispatchers.IO) {
            InnerHosCallEnqueue(callback, InnerHosCall(client, request)).enqueue()
        }
    }
}
