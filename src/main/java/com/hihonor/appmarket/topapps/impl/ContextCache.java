/*
 * Holds process-wide static handles that TopAppsProvider fills when a folder opens: the last
 * non-null context given to setContext, where null keeps the earlier one, and a weak activity
 * reference that callers assign directly.
 */
package com.hihonor.appmarket.topapps.impl;

import android.app.Activity;
import android.content.Context;

import com.hihonor.appmarket.topapps.util.TopAppsLog;

import java.lang.ref.WeakReference;
import java.util.Optional;

public class ContextCache {
    private static final String TAG = "ContextCache";
    public static WeakReference<Activity> activityRef;
    public static Context context;

    static {
        Optional.empty();
    }

    public static void setContext(Context newContext) {
        TopAppsLog.info(TAG, "setContext: " + newContext);
        if (newContext == null) {
            TopAppsLog.info(TAG, "setContext: ");
            return;
        }
        context = newContext;
        Optional.of(newContext);
    }
}
