/*
 * Keeps one process-wide Context: setContext stores the application context of the first non-null
 * argument, and later calls leave it unchanged.
 */
package com.hihonor.secure.android.common.ssl.util;

import android.content.Context;

public class AppContextHolder {

    public static Context appContext = null;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }
}
