package com.hihonor.hianalytics.event.tasks;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventTypeUtils;

import org.json.JSONException;

import java.util.List;

/**
 * Records events and uploads the stored events of a tag and type. Uploaded events are removed;
 * the others stay for the next report.
 */
public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    /**
     * Stores an event for a later report.
     *
     * @param tag tag of the instance
     * @param type event type
     * @param eventId event id
     * @param content event fields as JSON text
     * @param time time of the event
     */
    public static void record(String tag, int type, String eventId, String content, long time) {
        EventStore.add(tag, EventTypeUtils.getTypeName(type), eventId, content, time, null, false);
    }

    /**
     * Uploads the stored events of a tag and type.
     *
     * @param tag tag of the instance
     * @param type type name
     * @return true if events were sent and taken; false if none were stored or the send failed
     */
    public static boolean report(String tag, String type) {
        List<String> keys = EventStore.keys(tag, type);
        if (keys.isEmpty()) {
            AnalyticsLogger.debug(TAG, "no events for tag=" + tag + ",type=" + type);
            return false;
        }
        boolean sent;
        try {
            sent = Uploads.send(tag, type, EventStore.events(keys));
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "report: cannot build the upload");
            return false;
        }
        if (sent) {
            EventStore.remove(keys);
        }
        AnalyticsLogger.info(TAG, "report tag=" + tag + ",type=" + type + ",count=" + keys.size() + ",sent=" + sent);
        return sent;
    }
}
