/*
 * Default exposure listener that sends each exposure event, together with the resource's JSON, to
 * a remote service as an "exeExposureTrack" command. The payload map holds the event's data, the
 * resource JSON and, if present, the event's custom data, and is serialized with toJson.
 */
package com.hihonor.hos.api.operation.views.listener

import com.hihonor.hos.api.operation.OperationResource
import com.hihonor.hos.api.operation.views.IEventChangeListener
import com.hihonor.hos.api.operation.views.event.ExposureEvent
import com.hihonor.hos.confusion.LogHosMonitor
import com.hihonor.hos.confusion.RemoteCommand
import com.hihonor.hos.confusion.RemoteServiceManager
import com.hihonor.hos.utils.toJson
import java.util.HashMap

class DefaultEventChaneListener : IEventChangeListener<ExposureEvent, Unit> {
    override fun onChangeEvent(otpResource: OperationResource?, resource: ExposureEvent) {
        LogHosMonitor.logDebug("onChangeEvent->event:%s", resource)
        // Nothing is sent when the resource is null or its toJsonString result is null.
        otpResource?.let {
            val jsonString = it.toJsonString()
            jsonString?.let {
                val data: MutableMap<String, Any> = HashMap()
                data["exposure"] = resource.toData()
                data["resource"] = jsonString
                // The customData key is added only when the event carries custom data.
                resource.mCustomData?.let {
                    data["customData"] = it
                }

                val remoteCommand = RemoteCommand(
                    "exeExposureTrack",
                    toJson(data), null, false
                )
                LogHosMonitor.logDebug(
                    "onChangeEvent->exeExposureTrack->event:%s",
                    data
                )
                RemoteServiceManager.instance.callRemote(remoteCommand, true)
            }
        }

    }


}
