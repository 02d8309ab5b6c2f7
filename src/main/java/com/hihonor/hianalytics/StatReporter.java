package com.hihonor.hianalytics;

import com.hihonor.hianalytics.util.BaseSpUtils;
import com.hihonor.hianalytics.util.ReportTimeStore;

/**
 * Times of the last automatic report per tag and type, so autoReport keeps its interval.
 */
public final class StatReporter {
    private static final String KEY_DEFAULT = "last_report_default";

    private StatReporter() {
    }

    private static String key(String tag, String type) {
        return "last_report_" + tag + "_" + type;
    }

    /**
     * @return the time of the last report, the default tag's for the default tag, 0 if none
     */
    public static long getLastReportTime(String tag, String type) {
        BaseSpUtils sp = ReportTimeStore.getSpUtils();
        if (HaConfig.DEFAULT_TAG.equals(tag)) {
            return sp.getLong(KEY_DEFAULT, 0L);
        }
        return sp.getLong(key(tag, type), 0L);
    }

    public static void setLastReportTime(long time, String tag, String type) {
        ReportTimeStore.getSpUtils().put(key(tag, type), time);
    }

    public static void setDefaultReportTime(long time) {
        ReportTimeStore.getSpUtils().put(KEY_DEFAULT, time);
    }
}
