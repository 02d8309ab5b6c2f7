/*
 * Stand-in for the device OS framework's HiEvent: an event id with named values, reported through
 * HiView.
 */
package com.hihonor.android.app;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiEvent {
    private final int mEventId;
    private final Map<String, String> mValues = new LinkedHashMap<>();

    public HiEvent(int eventId) {
        mEventId = eventId;
    }

    public HiEvent putString(String key, String value) {
        mValues.put(key, value);
        return this;
    }

    public HiEvent putAppInfo(Context context) {
        mValues.put("package", context.getPackageName());
        return this;
    }

    @Override
    public String toString() {
        return mEventId + " " + mValues;
    }
}
