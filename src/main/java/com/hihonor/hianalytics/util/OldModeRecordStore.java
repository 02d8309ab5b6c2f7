package com.hihonor.hianalytics.util;

import android.content.SharedPreferences;

/**
 * Storage of the old (tokenless) mode: named preference files of the SDK and the sign files
 * that say when stored events are due for a report.
 */
public final class OldModeRecordStore {
    private static final RecordFiles FILES = new RecordFiles("hianalytics_");

    private OldModeRecordStore() {
    }

    /**
     * @return the named file, or null before the SDK has a context
     */
    public static SharedPreferences getSharedPreferences(String name) {
        return FILES.file(name).getSharedPreferences();
    }

    public static String getString(String name, String key, String defValue) {
        String value = FILES.file(name).getString(key);
        return value == null ? defValue : value;
    }

    public static void putString(String name, String key, String value) {
        FILES.file(name).put(key, value);
    }

    public static long getRecordCount(String name) {
        return FILES.getRecordCount(name);
    }

    public static void addRecord(String name) {
        FILES.addRecord(name);
    }

    public static boolean canReport(String name) {
        return FILES.canReport(name);
    }

    public static void markReported(String name) {
        FILES.markReported(name);
    }
}
