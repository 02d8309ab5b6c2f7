/*
 * Subclass of LauncherClient that passes the activity, callbacks and options straight to its
 * parent, giving GoogleFeedClient a concrete client to create.
 */
package com.hihonor.android.launcher.hiboard;

import android.app.Activity;

import com.google.android.libraries.gsa.launcherclient.LauncherClient;
import com.google.android.libraries.gsa.launcherclient.LauncherClientCallbacks;

/**
 * LauncherClient used by GoogleFeedClient.
 */
public class GoogleFeedClientImpl extends LauncherClient {
    public GoogleFeedClientImpl(
            Activity activity, LauncherClientCallbacks callbacks, ClientOptions options) {
        super(activity, callbacks, options);
    }
}
