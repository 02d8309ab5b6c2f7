package com.hihonor.hianalytics.event.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hianalytics.EventTask;
import com.hihonor.hianalytics.EventTypeUtils;
import com.hihonor.hianalytics.util.HashUtils;
import com.hihonor.hianalytics.util.OldModeRecordStore;

import org.json.JSONException;

import java.util.Map;

/**
 * Records an event that carries common and header extensions. The extensions are stored once
 * under their hash and the event keeps the hash.
 */
public class EventReportTask implements EventTask {
    private final String tag;

    private final String type;

    private final String eventId;

    private final String content;

    private final long time;

    private final String commonHeaderExStr;

    /**
     * @throws JSONException when the extensions cannot be put in JSON
     */
    public EventReportTask(Context context, String tag, int type, String eventId, String content, long time,
            Map<String, String> commonEx, Map<String, String> headerEx) throws JSONException {
        this.tag = tag;
        this.type = EventTypeUtils.getTypeName(type);
        this.eventId = eventId;
        this.content = content;
        this.time = time;
        this.commonHeaderExStr = EventTypeUtils.buildCommonHeaderExStr(commonEx, headerEx);
    }

    @Override
    public void run() {
        String key = null;
        if (!TextUtils.isEmpty(commonHeaderExStr)) {
            key = HashUtils.hash(commonHeaderExStr);
            OldModeRecordStore.putString("common_nc", key, commonHeaderExStr);
        }
        EventStore.add(tag, type, eventId, content, time, key, false);
    }
}
