package com.hihonor.hianalytics.event.tasks;

import android.content.Context;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventTask;


/**
 * Uploads the stored events of a tag and type; uploaded events are removed, the others stay for
 * the next report.
 */
public class ReportEventTask implements EventTask {
    private static final String TAG = "ReportEventTask";

    private final String tag;

    private final String type;

    private final String appVersion;

    public ReportEventTask(Context context, String tag, String type, String appVersion, boolean withToken,
            boolean withKey) {
        this.tag = tag;
        this.type = type;
        this.appVersion = appVersion;
    }

    @Override
    public void run() {
        boolean sent = EventReporter.report(tag, type);
        AnalyticsLogger.info(TAG, "report tag=" + tag + ",type=" + type + ",appVersion=" + appVersion + ",sent=" + sent);
        EventStatManager.getInstance().updateRst(sent);
    }
}
