package com.hihonor.hos.confusion

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.model.MonitorInfoModel
import com.hihonor.hos.api.operation.model.TrackListModel

/**
 * Monitor (tracking) info of a resource; absent values stay null.
 */
class MonitorInfoWrapper(private val monitorInfo: MonitorInfoModel?) : OperationResource.IMonitorInfo {

    override fun getAdCommonTracks(): List<String>? = monitorInfo?.adCommonTracks

    override fun getTrackList(): List<TrackListModel>? = monitorInfo?.trackList
}
