/*
 * Extends the IM event report with common and header extension maps. The constructor joins them
 * into one string and stores its hash as the key, and report() saves that string once in the
 * common_nc preferences under that key before the normal report runs. Equal extension strings hash
 * to the same key, so they share one stored entry.
 */
package com.hihonor.hianalytics.event.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hihonor.hianalytics.AnalyticsLogger;
import com.hihonor.hianalytics.EventTypeUtils;
import com.hihonor.hianalytics.util.HashUtils;
import com.hihonor.hianalytics.util.OldModeRecordStore;

import java.util.Map;

import org.json.JSONException;

public class ImEventReportTaskEx extends ImEventReportTask {

    private String commonHeaderExStr;

    public ImEventReportTaskEx(String strTag, String eventType, String eventId, String msg, Context ctx,
        Map<String, String> commonEx, Map<String, String> headEx) throws JSONException {
        super(strTag, eventType, eventId, msg, ctx);
        commonHeaderExStr = EventTypeUtils.buildCommonHeaderExStr(commonEx, headEx);
        // When the string is empty, no key is assigned here, so report() skips the storing step.
        if (!TextUtils.isEmpty(commonHeaderExStr)) {
            commonHeaderExKey = HashUtils.hash(commonHeaderExStr);
        } else {
            AnalyticsLogger.info("IMEventReportTaskEx", "commonHeaderExStr is empty!");
        }
    }

    @Override
    public void report() {
        // Store the common/header extension once under its key before reporting
        if (!TextUtils.isEmpty(commonHeaderExKey)) {
            SharedPreferences sp = OldModeRecordStore.getSharedPreferences("common_nc");
            // If the preferences are null, the write is skipped but super.report() still runs; an
            // existing key is never overwritten.
            if (sp != null && !sp.getAll().keySet().contains(commonHeaderExKey)) {
                OldModeRecordStore.putString("common_nc", commonHeaderExKey, commonHeaderExStr);
            }
        }
        super.report();
    }
}
