/*
 * Stand-in for the device OS framework's split screen info. The platform's split screen lives in
 * the shell, which gives no such info to apps: there is none, and its divider bar and freeform
 * windows are not the app's to show or hide.
 */
package com.hihonor.android.app;

import android.os.Bundle;
import android.util.Log;

public class HnSplitScreenManagerEx {
    private static final String TAG = "HnSplitScreenManagerEx";

    public static Bundle getSplitScreenInfo() {
        return null;
    }

    public static void setFreeformVisibility(boolean isVisible) {
        Log.d(TAG, "setFreeformVisibility " + isVisible + ": not supported on this device");
    }

    public static void setSplitBarVisibility(boolean isVisible) {
        Log.d(TAG, "setSplitBarVisibility " + isVisible + ": not supported on this device");
    }
}
