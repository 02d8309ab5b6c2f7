package com.hihonor.hos.api.operation.views.event

import com.hihonor.hos.api.operation.views.model.ExposureData

/**
 * One exposure of a resource. state is 0 before the start, 1 while the resource is shown and 2
 * once the exposure has ended.
 */
class ExposureEvent {
    var showId: String = ""

    var state: Int = 0

    var startTime: Long = 0L

    var endTime: Long = 0L

    var duration: Long = 0L

    /**
     * Business data sent along with the exposure report.
     */
    var mCustomData: String? = null

    /**
     * A new id per exposure: the resource's unique id and the start time.
     */
    fun createShowId(uniqueId: String) {
        showId = uniqueId + "_" + System.currentTimeMillis()
    }

    fun autoCalculateDuration() {
        duration = if (endTime > startTime) endTime - startTime else 0L
    }

    fun resetEvent() {
        showId = ""
        state = 0
        startTime = 0L
        endTime = 0L
        duration = 0L
        mCustomData = null
    }

    /**
     * The report form: the start time for a started exposure, the end time and duration for an
     * ended one.
     */
    fun toData(): ExposureData =
        ExposureData(showId, state.toString(), if (state == 2) endTime else startTime, duration)

    override fun toString(): String =
        "ExposureEvent(showId=$showId, state=$state, startTime=$startTime, endTime=$endTime, duration=$duration)"
}
