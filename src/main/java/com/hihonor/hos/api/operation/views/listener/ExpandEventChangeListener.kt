/*
 * Adapts an ExpandListener to the exposure listener interface: state 1 calls onStart, state 2
 * calls onEnd, and the Boolean result tells the helper whether to skip its default listener.
 */
package com.hihonor.hos.api.operation.views.listener

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.IEventChangeListener
import com.hihonor.hos.api.operation.views.event.ExposureEvent
import com.hihonor.hos.confusion.ExpandListener
import com.hihonor.hos.confusion.LogHosMonitor

/**
 * 扩展监听事件适配类，仅在开始和结束事件生效
 */
internal class ExpandEventChangeListener(private val listener: ExpandListener) :
    IEventChangeListener<ExposureEvent, Boolean> {


    override fun onChangeEvent(otpResource: OperationResource?, resource: ExposureEvent): Boolean {
        // Computed only for the warning log below.
        val data = resource.toData()
        val result = when (resource.state) {
            1 -> {
                listener.onStart()
            }
            2 -> {
                listener.onEnd()
            }
            else -> {
                // Any other state is logged as invalid and returns false, so the helper falls back
                // to its default listener.
                LogHosMonitor.logInvalidState()
                false
            }
        }

        LogHosMonitor.logWarn(
            "$TAG->onChangeEvent->data:%s",
            data
        )

        return result
    }

    companion object {
        private const val TAG = "ExpandChangeListener"
    }
}
