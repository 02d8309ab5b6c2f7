package com.hihonor.hianalytics.util;

import com.hihonor.hianalytics.EventTypeUtils;

/**
 * The SDK's statistics file: the statistics groups and the times of the last reports.
 */
public final class ReportTimeStore {
    private static final BaseSpUtils SP_UTILS = new BaseSpUtils("hianalytics_stat");

    private static final String KEY_LAST_STAT = "last_stat_report";

    private static final String KEY_LAST_OLD = "last_old_report";

    private ReportTimeStore() {
    }

    public static BaseSpUtils getSpUtils() {
        return SP_UTILS;
    }

    /**
     * @param eventType event type
     * @return the tag its statistics are kept under
     */
    public static String getEventTypeTag(int eventType) {
        return EventTypeUtils.getTypeTag(eventType);
    }

    public static long getLastStatReportTime() {
        return SP_UTILS.getLong(KEY_LAST_STAT, 0L);
    }

    public static void setLastStatReportTime(long time) {
        SP_UTILS.put(KEY_LAST_STAT, time);
    }

    public static long getLastOldReportTime() {
        return SP_UTILS.getLong(KEY_LAST_OLD, 0L);
    }

    public static void setLastOldReportTime(long time) {
        SP_UTILS.put(KEY_LAST_OLD, time);
    }
}
