package com.hihonor.hos.api.operation.views

import com.hihonor.hos.api.operation.OperationResource

/**
 * 曝光等事件变化监听
 * @param E 事件类型
 * @param R 处理结果
 */
interface IEventChangeListener<E, R> {
    fun onChangeEvent(otpResource: OperationResource?, resource: E): R
}
