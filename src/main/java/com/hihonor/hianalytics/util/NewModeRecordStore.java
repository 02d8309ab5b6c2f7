/*
 * Forwards every call to one shared RecordFiles, so each new-mode sign file name gets the
 * hianalytics_v2_ prefix.
 */
package com.hihonor.hianalytics.util;

/**
 * Sign files of the new (token) mode; see OldModeRecordStore.
 */
public final class NewModeRecordStore {
    /**
     * The prefix keeps these files apart from the old mode's hianalytics_ files that have the same
     * name.
     */
    private static final RecordFiles FILES = new RecordFiles("hianalytics_v2_");

    private NewModeRecordStore() {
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
