/*
 * Makes a one-off ContentProvider call for a URI string through the application context and
 * returns the provider's Bundle, or null.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import org.jetbrains.annotations.Nullable;

public class ContentProviderUtils {
    private static final String TAG = "ContentProviderUtils";

    /**
     * call the given URI's method
     *
     * @param uri URI
     * @param method method
     * @param extras extras
     * @return the bundle that called by the given URI
     */
    public static @Nullable Bundle call(String uri, String method, Bundle extras) {
        Context context = LauncherApplication.getActiveInstance();
        ContentProviderClient client = null;
        try {
            client = context.getContentResolver().acquireContentProviderClient(Uri.parse(uri));
            // When no provider is found for the URI, the result is null, the same as on failure.
            if (client == null) {
                return null;
            }
            // The arg string passed to the provider is always empty.
            return client.call(method, "", extras);
        } catch (Exception e) {
            Logger.err(TAG, String.format("call %s:%s failed.", uri, method), e);
        } finally {
            // The finally block closes the client on every path, including a successful return.
            if (client != null) {
                client.close();
            }
        }
        return null;
    }
}
