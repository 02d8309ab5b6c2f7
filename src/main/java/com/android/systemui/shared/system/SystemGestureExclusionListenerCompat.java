/*
 * Subclasses receive the system gesture exclusion region of one display through
 * onExclusionChanged. A binder listener stub is registered with the window manager service for
 * that display, and it forwards only events whose display id matches. register and unregister each
 * return early when they have nothing to do, guarded by mRegistered, and a failed remote call is
 * logged and leaves the flag unchanged.
 */
package com.android.systemui.shared.system;

import android.graphics.Region;
import android.os.RemoteException;
import android.util.Log;
import android.view.ISystemGestureExclusionListener;
import android.view.WindowManagerGlobal;

/**
 * Told the region of a display where apps have excluded system gestures.
 */
public abstract class SystemGestureExclusionListenerCompat {
    private static final String TAG = "SGEListenerCompat";

    private final int mDisplayId;

    private boolean mRegistered;

    private final ISystemGestureExclusionListener mGestureExclusionListener =
            new ISystemGestureExclusionListener.Stub() {
                @Override
                public void onSystemGestureExclusionChanged(int displayId,
                        Region systemGestureExclusion, Region unrestrictedOrNull) {
                    // Events for other displays are dropped, and the unrestricted region is not
                    // passed on.
                    if (displayId == mDisplayId) {
                        onExclusionChanged(systemGestureExclusion);
                    }
                }
            };

    public SystemGestureExclusionListenerCompat(int displayId) {
        mDisplayId = displayId;
    }

    /**
     * Called on a binder thread when the exclusion region of the display changes.
     *
     * @param systemGestureExclusion the region
     */
    public abstract void onExclusionChanged(Region systemGestureExclusion);

    public void register() {
        if (mRegistered) {
            return;
        }
        try {
            WindowManagerGlobal.getWindowManagerService().registerSystemGestureExclusionListener(
                    mGestureExclusionListener, mDisplayId);
            // Set only after the remote call succeeds, so a failed register can be tried again.
            mRegistered = true;
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "Failed to register window manager callbacks", e);
        }
    }

    public void unregister() {
        if (!mRegistered) {
            return;
        }
        try {
            WindowManagerGlobal.getWindowManagerService().unregisterSystemGestureExclusionListener(
                    mGestureExclusionListener, mDisplayId);
            // Stays true when the call fails, so unregister can be tried again.
            mRegistered = false;
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "Failed to unregister window manager callbacks", e);
        }
    }
}
