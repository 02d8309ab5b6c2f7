/*
 * Subclasses handle either a response or a failure; the AtomicBoolean isCalled lets an invoker use
 * compareAndSet so it delivers only once.
 */
package com.hihonor.hos.api.global

import com.hihonor.hos.api.common.model.HosResponse
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 远程调用结果回调，每个回调最多被调用一次
 */
abstract class HosResponseCallback {
    /**
     * 已回调标记，由调用方在回调前置位
     */
    val isCalled = AtomicBoolean(false)

    abstract fun onResponse(response: HosResponse)

    abstract fun onFailure(e: Exception)
}
