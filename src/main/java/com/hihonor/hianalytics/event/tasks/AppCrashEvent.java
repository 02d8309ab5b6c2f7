package com.hihonor.hianalytics.event.tasks;

import android.content.Context;

import com.hihonor.hianalytics.EventTask;
import com.hihonor.hianalytics.EventTypeUtils;

/**
 * Records one event for a later report: the SDK's own app events (start, pause, crash, upgrade)
 * and the app's events of a given type.
 */
public class AppCrashEvent implements EventTask {
    private final Context context;

    private final String tag;

    private final String type;

    private final String eventId;

    private final String content;

    private final long time;

    private final boolean newMode;

    /**
     * An operation event without a token.
     */
    public AppCrashEvent(Context context, String tag, String eventId, String content, long time) {
        this(context, tag, 0, eventId, content, time, false);
    }

    public AppCrashEvent(Context context, String tag, int type, String eventId, String content, long time,
            boolean withToken) {
        this.context = context;
        this.tag = tag;
        this.type = EventTypeUtils.getTypeName(type);
        this.eventId = eventId;
        this.content = content;
        this.time = time;
        this.newMode = withToken;
    }

    @Override
    public void run() {
        EventStore.add(tag, type, eventId, content, time, null, newMode);
    }
}
