package com.hihonor.hianalytics.event.tasks;

import android.content.Context;

import com.hihonor.hianalytics.AnalyticsLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event sent at once (instant message) on the caller's thread. If the send fails, the event
 * is stored for the next report.
 */
public class ImEventReportTask {
    private static final String TAG = "ImEventReportTask";

    /**
     * Hash of the common and header extensions stored for this event, or null.
     */
    protected String commonHeaderExKey;

    private final String tag;

    private final String eventType;

    private final String eventId;

    private final String msg;

    public ImEventReportTask(String strTag, String eventType, String eventId, String msg, Context ctx) {
        this.tag = strTag;
        this.eventType = eventType;
        this.eventId = eventId;
        this.msg = msg;
    }

    /**
     * Sends the event now.
     */
    public void report() {
        long time = System.currentTimeMillis();
        boolean sent = false;
        try {
            JSONObject event = new JSONObject();
            event.put("event", eventId);
            event.put("properties", msg);
            event.put("time", time);
            if (commonHeaderExKey != null) {
                event.put("ex_key", commonHeaderExKey);
            }
            sent = Uploads.send(tag, eventType, new JSONArray().put(event));
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "report: bad event " + eventId);
            return;
        }
        if (!sent) {
            EventStore.add(tag, eventType, eventId, msg, time, commonHeaderExKey, false);
        }
        EventStatManager.getInstance().updateRst(sent);
    }
}
