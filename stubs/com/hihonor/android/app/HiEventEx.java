/*
 * Stand-in for the device OS framework's HiEventEx: an event id with a JSON body and app info,
 * reported through HiViewEx.
 */
package com.hihonor.android.app;

import android.content.Context;

public class HiEventEx {
    private final int mEventId;
    private String mBody;
    private String mPackageName;

    public HiEventEx(int eventId) {
        mEventId = eventId;
    }

    HiEventEx(int eventId, String json) {
        mEventId = eventId;
        mBody = json;
    }

    public HiEventEx putAppInfo(Context context) {
        mPackageName = context.getPackageName();
        return this;
    }

    @Override
    public String toString() {
        return mEventId + (mPackageName == null ? "" : " " + mPackageName) + (mBody == null ? "" : " " + mBody);
    }
}
