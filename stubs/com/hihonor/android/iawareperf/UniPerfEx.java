/*
 * Stand-in for the device OS framework's iawareperf.UniPerfEx (performance boost events). This
 * device has no boost service: events are logged and answered with -1 (not handled).
 */
package com.hihonor.android.iawareperf;

import android.util.Log;

import java.util.Arrays;

public class UniPerfEx {
    private static final String TAG = "UniPerfEx";
    private static final int NOT_HANDLED = -1;
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    public int uniPerfEvent(int eventId, String payload, int[] values) {
        Log.d(TAG, "uniPerfEvent " + eventId + " " + payload + " " + Arrays.toString(values));
        return NOT_HANDLED;
    }
}
