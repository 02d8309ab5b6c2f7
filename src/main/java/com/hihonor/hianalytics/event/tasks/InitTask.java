package com.hihonor.hianalytics.event.tasks;

import android.content.Context;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventTask;
import com.hihonor.hianalytics.util.OldModeRecordStore;

/**
 * First work after init: events left from an earlier run that the sign file no longer counts
 * (its count was reset by a report that failed) are counted again, so the next check reports
 * them.
 */
public class InitTask implements EventTask {
    private static final String TAG = "InitTask";

    private final Context context;

    public InitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        int stored = EventStore.size();
        long counted = OldModeRecordStore.getRecordCount(EventStore.SIGN);
        AnalyticsLogger.info(TAG, "init stored=" + stored + ",counted=" + counted + ",context=" + context);
        for (long i = counted; i < stored; i++) {
            OldModeRecordStore.addRecord(EventStore.SIGN);
        }
    }
}
