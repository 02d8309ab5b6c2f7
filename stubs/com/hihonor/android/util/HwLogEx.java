/*
 * Stand-in for the device OS framework's util.HwLogEx: power statistics log lines go to
 * android.util.Log.
 */
package com.hihonor.android.util;

import android.util.Log;

public class HwLogEx {
    public static void dubaie(String tag, String message) {
        Log.i(tag, message);
    }
}
