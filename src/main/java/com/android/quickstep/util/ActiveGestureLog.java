package com.android.quickstep.util;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * The log of the latest gestures, kept in memory for dumps.
 */
public class ActiveGestureLog {
    private static final int MAX_RECORDS = 100;

    public static final ActiveGestureLog INSTANCE = new ActiveGestureLog();

    private final ArrayDeque<String> mRecords = new ArrayDeque<>(MAX_RECORDS);

    private int mLogId;

    /**
     * A log line built from parts.
     */
    public static class CompoundString {
        /**
         * A string that drops everything appended to it.
         */
        public static final CompoundString NO_OP = new CompoundString();

        private final StringBuilder mBuilder;

        private CompoundString() {
            mBuilder = null;
        }

        public CompoundString(String substring) {
            mBuilder = new StringBuilder(substring);
        }

        /**
         * Appends a part.
         *
         * @param substring the part
         * @return this
         */
        public CompoundString append(String substring) {
            if (mBuilder != null) {
                mBuilder.append(substring);
            }
            return this;
        }

        @Override
        public String toString() {
            return mBuilder == null ? "" : mBuilder.toString();
        }
    }

    public void addLog(String event) {
        addRecord(event);
    }

    public void addLog(CompoundString compoundString) {
        if (compoundString != CompoundString.NO_OP) {
            addRecord(compoundString.toString());
        }
    }

    private synchronized void addRecord(String event) {
        if (mRecords.size() >= MAX_RECORDS) {
            mRecords.removeFirst();
        }
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        mRecords.addLast(time + " [" + mLogId + "] " + event);
    }

    public synchronized int getLogId() {
        return mLogId;
    }

    /**
     * Starts the log of a new gesture.
     *
     * @return the new gesture's id
     */
    public synchronized int incrementLogId() {
        return ++mLogId;
    }

    public synchronized void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "ActiveGestureLog, logId=" + mLogId);
        for (String record : mRecords) {
            writer.println(prefix + "  " + record);
        }
    }
}
