/*
 * Stand-in for the feed app's launcher client library: LauncherClientCallbacks, what the client
 * reports back to the home screen (scroll progress of the feed overlay, connection state).
 */
package com.google.android.libraries.gsa.launcherclient;

public interface LauncherClientCallbacks {
    void onOverlayScrollChanged(float progress);

    void onServiceStateChanged(boolean overlayAttached, boolean hotwordActive);
}
