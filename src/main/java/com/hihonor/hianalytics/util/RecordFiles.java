package com.hihonor.hianalytics.util;

import android.content.SharedPreferences;

/**
 * Files of one storage mode. Each sign file counts the events recorded since its last report
 * and when that report was; a report is due once there are events and a minimum time has passed.
 */
final class RecordFiles {
    private static final String KEY_COUNT = "record_count";

    private static final String KEY_LAST_REPORT = "last_report";

    /**
     * Least time between two reports of a sign file.
     */
    private static final long MIN_REPORT_INTERVAL_MS = 30_000L;

    private final String prefix;

    RecordFiles(String prefix) {
        this.prefix = prefix;
    }

    BaseSpUtils file(String name) {
        return new BaseSpUtils(prefix + name);
    }

    long getRecordCount(String name) {
        return file(name).getLong(KEY_COUNT, 0L);
    }

    void addRecord(String name) {
        BaseSpUtils sp = file(name);
        sp.put(KEY_COUNT, sp.getLong(KEY_COUNT, 0L) + 1);
    }

    boolean canReport(String name) {
        BaseSpUtils sp = file(name);
        long last = sp.getLong(KEY_LAST_REPORT, 0L);
        long now = System.currentTimeMillis();
        return sp.getLong(KEY_COUNT, 0L) > 0 && (now - last >= MIN_REPORT_INTERVAL_MS || now < last);
    }

    void markReported(String name) {
        SharedPreferences sp = file(name).getSharedPreferences();
        if (sp != null) {
            sp.edit().putLong(KEY_COUNT, 0L).putLong(KEY_LAST_REPORT, System.currentTimeMillis()).apply();
        }
    }
}
