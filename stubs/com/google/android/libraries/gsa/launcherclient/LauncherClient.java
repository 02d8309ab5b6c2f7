/*
 * Stand-in for the feed app's launcher client library: LauncherClient. The feed app is not on this
 * device, so the client binds to nothing: every (re)connect reports through the callbacks that no
 * overlay is attached, and the overlay and move calls only log.
 */
package com.google.android.libraries.gsa.launcherclient;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LauncherClient {
    private static final String TAG = "LauncherClient";

    private final LauncherClientCallbacks mCallbacks;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ClientOptions mOptions;
    private boolean mDestroyed;

    public LauncherClient(Activity activity, LauncherClientCallbacks callbacks, ClientOptions options) {
        mCallbacks = callbacks;
        mOptions = options;
        reconnect();
    }

    public void setClientOptions(ClientOptions options) {
        mOptions = options;
        Log.d(TAG, "setClientOptions: enabled=" + options.mEnabled);
    }

    /**
     * Tries to reach the feed overlay; none is installed, so the callbacks hear "not attached"
     * (posted, as a real binding answers later).
     */
    public void reconnect() {
        if (mDestroyed) {
            return;
        }
        Log.i(TAG, "reconnect: no feed app on this device");
        mHandler.post(() -> {
            if (!mDestroyed && mCallbacks != null) {
                mCallbacks.onServiceStateChanged(false, false);
            }
        });
    }

    public void disconnect() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onAttachedToWindow() {
        Log.d(TAG, "onAttachedToWindow: no overlay to attach");
    }

    public void onDetachedFromWindow() {
        Log.d(TAG, "onDetachedFromWindow");
    }

    public void onStart() {
        Log.d(TAG, "onStart: no feed connection to follow the activity");
    }

    public void onResume() {
        Log.d(TAG, "onResume: no feed connection to follow the activity");
    }

    public void onPause() {
        Log.d(TAG, "onPause: no feed connection to follow the activity");
    }

    public void onStop() {
        Log.d(TAG, "onStop: no feed connection to follow the activity");
    }

    public void onDestroy() {
        mDestroyed = true;
        disconnect();
    }

    public void showOverlay(boolean animate) {
        Log.i(TAG, "showOverlay: no overlay attached");
    }

    public void hideOverlay(boolean animate) {
        Log.d(TAG, "hideOverlay: no overlay attached");
    }

    public void startMove() {
        Log.d(TAG, "startMove: no overlay attached");
    }

    public void updateMove(float progress) {
        Log.v(TAG, "updateMove: " + progress);
    }

    public void endMove() {
        Log.d(TAG, "endMove: no overlay attached");
    }

    /**
     * What the feed overlay may do: show at all, take horizontal scroll, use the launcher's theme.
     */
    public static class ClientOptions {
        final boolean mEnabled;
        final boolean mHorizontalScroll;
        final boolean mUseThemeColors;

        public ClientOptions(boolean enabled, boolean horizontalScroll, boolean useThemeColors) {
            mEnabled = enabled;
            mHorizontalScroll = horizontalScroll;
            mUseThemeColors = useThemeColors;
        }
    }
}
