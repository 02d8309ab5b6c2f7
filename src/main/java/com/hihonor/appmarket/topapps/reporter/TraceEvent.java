/*
 * Event that records a trace id together with the current folder open duration.
 */
package com.hihonor.appmarket.topapps.reporter;

import com.hihonor.appmarket.topapps.impl.FolderStateRecorder;

/**
 * 建立追踪事件id
 */
public class TraceEvent extends AbstractEvent {

    public TraceEvent(String traceId) {
        // A null trace id is stored as an empty string, so the key is always present.
        params.put("trace_id", traceId == null ? "" : traceId);
        long openDuration = FolderStateRecorder.getOpenDuration();
        params.put("time", String.valueOf(openDuration));
    }

    @Override
    public String getEventId() {
        return "88118500001";
    }
}
