/*
 * Stand-in for the device OS framework's util.IMonitorEx (fault monitor events): a sent event is
 * written to android.util.Log with its parameters.
 */
package com.hihonor.android.util;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class IMonitorEx {
    private static final String TAG = "IMonitorEx";

    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    public static boolean sendEvent(EventStreamEx event) {
        if (event == null) {
            return false;
        }
        Log.i(TAG, "event " + event.mEventId + " " + event.mParams);
        return true;
    }

    public static void closeEventStream(EventStreamEx event) {
        if (event != null) {
            event.mParams.clear();
        }
    }

    /**
     * One event being filled with parameters.
     */
    public static class EventStreamEx {
        final int mEventId;
        final Map<String, Object> mParams = new LinkedHashMap<>();

        EventStreamEx(int eventId) {
            mEventId = eventId;
        }

        public EventStreamEx setParam(EventStreamEx event, String key, Object value) {
            event.mParams.put(key, value);
            return event;
        }
    }
}
