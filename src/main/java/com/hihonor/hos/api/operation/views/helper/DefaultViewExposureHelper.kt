/*
 * Turns a MonitorView's on-screen visibility into exposure start and end events. Attaching to a
 * window registers the helper for layout and scroll callbacks on the view tree observer. Each of
 * those callbacks, and each change in window visibility, runs analysisEvent, which decides whether
 * the view counts as visible. One reused ExposureEvent carries the exposure: a start moves it from
 * state 0 to 1, and an end moves it from 1 to 2 and then resets it. A bound expand listener that
 * returns true replaces the default listener for that event, and a static map keeps one registered
 * helper per view.
 */
package com.hihonor.hos.api.operation.views.helper

import android.graphics.Rect
import android.view.View
import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.IEventChangeListener
import com.hihonor.hos.api.operation.views.IViewExposureHelper
import com.hihonor.hos.api.operation.views.MonitorView
import com.hihonor.hos.api.operation.views.event.ExposureEvent
import com.hihonor.hos.confusion.HosLogger
import com.hihonor.hos.confusion.LogHosMonitor
import com.hihonor.hos.confusion.LogMessageBuilder
import com.hihonor.hos.confusion.StringBuilderFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Description: 默认曝光事件帮助类
 */
class DefaultViewExposureHelper(
    private val view: MonitorView,
    private val eventChangeListener: IEventChangeListener<ExposureEvent, Unit>
) : IViewExposureHelper {

    /**
     * True only between registerObservers and unregisterObservers; while it is false,
     * analysisEvent treats the view as hidden.
     */
    private val hasInitAtc = AtomicBoolean(false)
    /**
     * Highest show ratio seen so far: it is only ever raised and never reset in this class.
     */
    private val showRatioAtc = AtomicInteger(0)
    /**
     * Starts at View.GONE, so the view counts as hidden until onWindowVisibilityChanged reports
     * View.VISIBLE.
     */
    private val curVisibilityAtc = AtomicInteger(View.GONE)

    /**
     * Reused as the output of getLocalVisibleRect on every analysis; the NONE lazy mode does no
     * locking.
     */
    private val viewRect: Rect by lazy(LazyThreadSafetyMode.NONE) {
        Rect()
    }

    /**
     * A single event object is reused across exposures, and its state field decides whether a show
     * or hide callback has anything to do.
     */
    private val exposureEvent: ExposureEvent by lazy(LazyThreadSafetyMode.NONE) {
        ExposureEvent()
    }

    /**
     * Optional and set through bindExposureListener; when its onChangeEvent returns true, the
     * default listener is skipped.
     */
    private var expandExposureListener: IEventChangeListener<ExposureEvent, Boolean>? = null

    private fun registerObservers() {
        HosLogger.logDebug(
            LogMessageBuilder.build(
                "log_hos_monitor->",
                "view:%s->registerObservers->start"
            ),
            view.hashCode()
        )
        val viewTreeObserver = view.viewTreeObserver
        // If a helper is already cached for this view (an older one or this one), its listeners
        // are removed first, so no view ends up with two helpers reporting it.
        cache[view]?.let {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnScrollChangedListener(it)
                viewTreeObserver.removeOnGlobalLayoutListener(it)
            }
        }
        cache[view] = this
        // Calling add on a ViewTreeObserver that is no longer alive throws IllegalStateException,
        // hence the check.
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(this)
            viewTreeObserver.addOnScrollChangedListener(this)
        }
        // Set only after the listeners are in place, so analyses that run earlier still see the
        // view as hidden.
        hasInitAtc.set(true)
    }

    private fun unregisterObservers() {
        HosLogger.logDebug(
            LogMessageBuilder.build(
                "log_hos_monitor->",
                "view:%s->unregisterObservers->start"
            ),
            view.hashCode()
        )
        val viewTreeObserver = view.viewTreeObserver
        if (viewTreeObserver.isAlive) {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            viewTreeObserver.removeOnScrollChangedListener(this)
        }
        // Removes the entry for this view whichever helper it holds.
        cache.remove(view)
        hasInitAtc.set(false)
    }

    override fun onGlobalLayout() {
        analysisEvent(
            StringBuilderFactory.create("view:").append(view.hashCode()).append("->onGlobalLayout")
                .toString()
        )
    }

    override fun onScrollChanged() {
        analysisEvent(
            StringBuilderFactory.create("view:").append(view.hashCode()).append("->onScrollChanged")
                .toString()
        )
    }

    /**
     * Called for layout, scroll and window-visibility changes; it may run many times in a row, and
     * the state checks in the dispatch methods keep repeats from firing duplicate events.
     */
    private fun analysisEvent(tag: String) {
        val isShown = view.isShown
        val hasLocalVisibleRect = view.getLocalVisibleRect(viewRect)
        val curVisibility = curVisibilityAtc.get()
        // All four conditions must hold: registered, shown, partly inside its parent's clip, and
        // last window visibility VISIBLE.
        var isVisible = hasInitAtc.get() && isShown && hasLocalVisibleRect &&
                curVisibility == View.VISIBLE

        // This is the view's full area in pixels, not its height. For a 200x100 view, it is 20000.
        val vHeight = view.width * view.height
        if (isVisible && vHeight > 0) {
            val availableArea = viewRect.width() * viewRect.height()
            // Integer percentage of the view that is visible. If 200x50 of a 200x100 view shows,
            // the result is 10000*100/20000 = 50; a sliver under 1% gives 0, which counts as
            // hidden.
            val showRatio = availableArea * PERCENT_MAX / vHeight
            if (showRatio > showRatioAtc.get()) {
                showRatioAtc.set(showRatio)
            }
            if (showRatio <= 0) {
                isVisible = false
            }
            LogHosMonitor.logDebug(
                "view:%s->analysisEvent->showRatio:%s",
                view.hashCode(),
                showRatio
            )
        }
        if (isVisible) {
            dispatchViewShown()
        } else {
            dispatchViewHidden()
        }

    }

    private fun dispatchViewHidden() {
        // Only an exposure that has started (state 1) can end.
        if (exposureEvent.state == 1) {
            doEndExposure(view.optResource)
        }
    }

    private fun dispatchViewShown() {
        // Only an idle event (state 0) can start, so repeated visible callbacks do not restart the
        // exposure.
        if (exposureEvent.state == 0) {
            doStartExposure(view.optResource)
        }
    }

    private fun doEndExposure(otpResource: OperationResource?) {
        LogHosMonitor.logDebug(
            "view:%s->doEndExposure start->showId:%s,state:%s",
            view.hashCode(),
            exposureEvent.showId,
            exposureEvent.state
        )
        // If the resource or its unique id is null, nothing changes and the state stays 1, so a
        // later hide can still end the exposure.
        otpResource?.getBaseInfo()?.getUniqueId()?.let {
            exposureEvent.endTime = System.currentTimeMillis()
            exposureEvent.autoCalculateDuration()
            // State 2 marks the end for listeners. The expand listener goes first; if it is null
            // or returns false, the default listener receives the event.
            exposureEvent.state = 2
            //扩展监听器优先级较高
            if (expandExposureListener?.onChangeEvent(otpResource, exposureEvent) ?: false) {
                LogHosMonitor.logDebug(
                    "view:%s->doEndExposure expand->uniqueId:%s,exposureEvent:%s",
                    view.hashCode(),
                    it,
                    exposureEvent
                )
            } else {
                eventChangeListener.onChangeEvent(otpResource, exposureEvent)
            }
            LogHosMonitor.logDebug(
                "view:%s->doEndExposure end->uniqueId:%s,exposureEvent:%s",
                view.hashCode(),
                it,
                exposureEvent
            )

            // The reset runs after both listeners, so they see the finished event; any listener
            // that keeps the reference will later see it reset.
            exposureEvent.resetEvent()
        }
    }

    private fun doStartExposure(otpResource: OperationResource?) {
        LogHosMonitor.logDebug(
            "view:%s->doStartExposure start->showId:%s,state:%s",
            view.hashCode(),
            exposureEvent.showId,
            exposureEvent.state
        )
        // The resource is marked as exposed even when it has no unique id, although in that case
        // no start event follows and the state stays 0.
        otpResource?.setHasExposed()
        otpResource?.getBaseInfo()?.getUniqueId()?.let {
            exposureEvent.createShowId(it)
            exposureEvent.startTime = System.currentTimeMillis()
            exposureEvent.state = 1
            // Custom data is captured at start and travels with the event to the end.
            exposureEvent.mCustomData = view.customData

            //扩展监听器优先级较高
            if (expandExposureListener?.onChangeEvent(otpResource, exposureEvent) ?: false) {
                LogHosMonitor.logDebug(
                    "view:%s->doStartExposure expand->uniqueId:%s,exposureEvent:%s",
                    view.hashCode(),
                    it,
                    exposureEvent
                )
            } else {
                eventChangeListener.onChangeEvent(otpResource, exposureEvent)
            }
            LogHosMonitor.logDebug(
                "view:%s->doStartExposure end->uniqueId:%s,,exposureEvent:%s",
                view.hashCode(),
                it,
                exposureEvent
            )
        }
    }

    /**
     * Passing null removes the expand listener, so every later event goes to the default listener.
     */
    internal fun bindExposureListener(listener: IEventChangeListener<ExposureEvent, Boolean>?) {
        this.expandExposureListener = listener
    }

    /**
     * The parameter is ignored; registration always uses the view given to the constructor.
     */
    override fun onAttachedToWindow(view: MonitorView) {
        registerObservers()
    }

    override fun onDetachedFromWindow(view: MonitorView) {
        unregisterObservers()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        // Only a real change triggers analysis. For example, GONE to VISIBLE runs it once, and a
        // second VISIBLE does nothing.
        if (visibility != curVisibilityAtc.get()) {
            curVisibilityAtc.set(visibility)
            analysisEvent("view:" + view.hashCode() + "->onWindowVisibilityChanged")
        }
    }

    /**
     * Acts only while an exposure is running: it ends that exposure for the view's current
     * resource, then starts a new one for otpResource. In any other state it does nothing, and the
     * next callback handles the new resource.
     */
    fun resetAllEvent(otpResource: OperationResource?) {
        LogHosMonitor.logWarn(
            "view:%s->resetAllEvent start->showId:%s,state:%s",
            view.hashCode(), exposureEvent.showId, exposureEvent.state
        )
        //涉及到资源替换，所有事件都需要重置
        if (exposureEvent.state == 1) {
            doEndExposure(view.optResource)
            doStartExposure(otpResource)
        }
    }

    companion object {
        private const val PERCENT_MAX = 100

        /**
         * Static and shared by all helpers, keyed by view, and holding the helper currently
         * registered for each view.
         */
        private val cache = ConcurrentHashMap<MonitorView, IViewExposureHelper>()
    }

}
