/*
 * Exposure helper contract: the view tree's layout and scroll callbacks plus a MonitorView's
 * attach, detach and window-visibility events.
 */
package com.hihonor.hos.api.operation.views

import android.view.ViewTreeObserver

/**
 * 监测视图曝光：跟随视图的布局、滚动、窗口挂载和可见性变化
 */
interface IViewExposureHelper : ViewTreeObserver.OnGlobalLayoutListener,
    ViewTreeObserver.OnScrollChangedListener {

    fun onAttachedToWindow(view: MonitorView)

    fun onDetachedFromWindow(view: MonitorView)

    fun onWindowVisibilityChanged(visibility: Int)
}
