/*
 * A FrameLayout that passes its window attach, detach and visibility callbacks to its own
 * DefaultViewExposureHelper, always after the framework's handling of the same callback has run.
 */
package com.hihonor.hos.api.operation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.helper.DefaultViewExposureHelper
import com.hihonor.hos.api.operation.views.listener.DefaultEventChaneListener

/**
 * 展示运营资源的容器，挂载到窗口后自动上报资源的曝光开始和结束
 */
open class MonitorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 当前展示的运营资源
     */
    var optResource: OperationResource? = null

    /**
     * 随曝光事件上报的业务自定义数据
     */
    var customData: String? = null

    /**
     * Each view builds its own helper with itself and a DefaultEventChaneListener during
     * construction, so the helper exists before any window callback can arrive.
     */
    private val exposureHelper: IViewExposureHelper = DefaultViewExposureHelper(this, DefaultEventChaneListener())

    override fun onAttachedToWindow() {
        // super runs first, then the helper receives this view; the same order is kept in all
        // three overrides.
        super.onAttachedToWindow()
        exposureHelper.onAttachedToWindow(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        exposureHelper.onDetachedFromWindow(this)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        exposureHelper.onWindowVisibilityChanged(visibility)
    }
}
