package com.hihonor.hianalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's single worker thread, so recording and reporting run in order off the caller's
 * thread; and the JSON helpers of the event payloads.
 */
public final class EventExecutor {
    private static final String TAG = "EventExecutor";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
        runnable -> new Thread(runnable, "HiAnalyticsEvent"));

    private EventExecutor() {
    }

    /**
     * Runs a task on the worker thread; a task that throws is logged and the thread goes on.
     *
     * @param task task
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                AnalyticsLogger.error(TAG, "task failed: " + e);
            }
        });
    }

    /**
     * @param map event fields, may be null
     * @return the fields as a JSON object
     */
    public static JSONObject mapToJson(LinkedHashMap<String, String> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                AnalyticsLogger.warn(TAG, "mapToJson skips " + entry.getKey());
            }
        }
        return json;
    }

    /**
     * @return the payload of a page event: the page, how long it was shown, the event's own tag
     *     and the extra fields
     */
    public static JSONObject buildPageEventJson(String page, long duration, LinkedHashMap<String, String> mapEx,
            String tag) {
        JSONObject json = mapToJson(mapEx);
        try {
            json.put("_page", page);
            json.put("_duration", duration);
            json.put("_event_tag", tag);
        } catch (JSONException e) {
            AnalyticsLogger.warn(TAG, "buildPageEventJson failed");
        }
        return json;
    }
}
