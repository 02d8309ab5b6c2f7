package com.hihonor.hianalytics.event.tasks;

import com.hihonor.hianalytics.HaConfig;

import java.util.LinkedHashMap;

/**
 * Sends the SDK's own statistics as a maintenance event of the SDK's tag.
 */
public final class AsyncExecutor {
    private static final String SDK_TAG = "_instance_ex_tag";

    private static final int TYPE_MAINT = 1;

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();

    private AsyncExecutor() {
    }

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * @return the fields every statistics event starts with
     */
    public LinkedHashMap<String, String> getBaseStatsMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("appId", HaConfig.getAppId());
        map.put("appVersion", HaConfig.getAppVersion());
        return map;
    }

    /**
     * Records the statistics and asks for their report.
     *
     * @param eventId event id of the statistics
     * @param stats statistics
     */
    public void report(String eventId, LinkedHashMap<String, String> stats) {
        EventServer.getInstance().onEvent2(SDK_TAG, TYPE_MAINT, eventId, stats, false);
        EventServer.getInstance().onReportByType(SDK_TAG, TYPE_MAINT, false);
    }
}
