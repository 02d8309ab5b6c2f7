/*
 * Stand-in for the device OS framework's HiView event reporter. The platform has no event
 * service: events go to android.util.Log.
 */
package com.hihonor.android.app;

import android.util.Log;

public class HiView {
    private static final String TAG = "HiView";

    public static void report(HiEvent event) {
        Log.i(TAG, "report " + event);
    }
}
