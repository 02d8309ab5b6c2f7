/*
 * Stand-in for the device OS framework's HiViewEx event reporter. The platform has no event
 * service: events go to android.util.Log.
 */
package com.hihonor.android.app;

import android.util.Log;

public class HiViewEx {
    private static final String TAG = "HiViewEx";

    public static HiEventEx byJson(int eventId, String json) {
        return new HiEventEx(eventId, json);
    }

    public static void report(HiEventEx event) {
        Log.i(TAG, "report " + event);
    }
}
