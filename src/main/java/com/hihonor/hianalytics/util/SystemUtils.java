package com.hihonor.hianalytics.util;

import android.content.Context;

/**
 * The SDK's context and how it sends data.
 */
public final class SystemUtils {
    private static volatile Context sContext;

    private SystemUtils() {
    }

    /**
     * @return the application context given at init, or null before
     */
    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * Uploads go as JSON over the collect URL's own transport; the SDK adds no encryption.
     *
     * @return whether the SDK encrypts uploads itself
     */
    public static boolean isEncrypt() {
        return false;
    }
}
