package com.hihonor.hianalytics.v2;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventExecutor;
import com.hihonor.hianalytics.HaConfig;
import com.hihonor.hianalytics.event.tasks.EventReporter;

import java.util.LinkedHashMap;

/**
 * The default analytics instance: records operation events and reports them to the collect URL
 * set with HiAnalyticsConf.
 */
public final class HiAnalytics {
    private static final String TAG = "HiAnalytics";

    private static final int TYPE_OPER = 0;

    private static volatile boolean sInitFlag;

    private HiAnalytics() {
    }

    /**
     * @return whether HiAnalyticsConf.Builder.create has run
     */
    public static boolean getInitFlag() {
        return sInitFlag;
    }

    static void setInitFlag(boolean initFlag) {
        sInitFlag = initFlag;
    }

    /**
     * Records an operation event; dropped before init.
     *
     * @param eventId event id
     * @param map event fields
     */
    public static void onEvent(String eventId, LinkedHashMap<String, String> map) {
        if (!sInitFlag) {
            AnalyticsLogger.warn(TAG, "onEvent before init: " + eventId);
            return;
        }
        String content = EventExecutor.mapToJson(map).toString();
        long time = System.currentTimeMillis();
        EventExecutor.execute(() -> EventReporter.record(HaConfig.DEFAULT_TAG, TYPE_OPER, eventId, content, time));
    }

    /**
     * Uploads the recorded operation events.
     */
    public static void onReport() {
        if (!sInitFlag) {
            AnalyticsLogger.warn(TAG, "onReport before init");
            return;
        }
        EventExecutor.execute(() -> EventReporter.report(HaConfig.DEFAULT_TAG, "oper"));
    }
}
