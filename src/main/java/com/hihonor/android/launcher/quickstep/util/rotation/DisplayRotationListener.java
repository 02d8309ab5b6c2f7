/*
 * Between enable and disable the listener is registered with the display manager on the main
 * looper. On each change of the default display it maps the rotation to an activity orientation,
 * and only a change from the stored value is logged, stored and passed to the callback. The two
 * static fields are shared by all instances and static readers, and both can also be written
 * directly. The configuration orientation is read only in the constructor and otherwise holds
 * whatever setCurrentOrientation wrote.
 */
package com.hihonor.android.launcher.quickstep.util.rotation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Surface;

import com.hihonor.android.launcher.Logger;

/**
 * Follows the rotation of the default display. The orientation the launcher's activity shows in
 * and the configuration orientation are kept in static fields that the whole launcher reads; the
 * callback runs whenever a rotation changes the activity orientation.
 */
public class DisplayRotationListener implements DisplayManager.DisplayListener {
    private static final String TAG = "DisplayRotationListener ";

    /**
     * A Configuration.ORIENTATION_ value read by isLandscape and isPortrait; rotation callbacks do
     * not update it.
     */
    public static volatile int sCurrentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * An ActivityInfo.SCREEN_ORIENTATION_ value from the last rotation seen or set. It starts as
     * portrait, so a first rotation of 0 runs no callback.
     */
    public static volatile int sActivityInfoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public final Context mContext;
    public final Runnable mCallback;
    /**
     * Display callbacks arrive on the main thread through this handler.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards against registering twice. It is set only when a display manager was found, so a
     * failed enable can be retried.
     */
    public boolean mIsEnabled;

    public DisplayRotationListener(Context context, Runnable callback) {
        mContext = context;
        mCallback = callback;
        // Only the configuration orientation is read here; the activity orientation keeps whatever
        // the static field already holds.
        sCurrentOrientation = context.getResources().getConfiguration().orientation;
    }

    /**
     * Starts listening to the default display.
     */
    public void enable() {
        if (mIsEnabled) {
            return;
        }
        DisplayManager displayManager = mContext.getSystemService(DisplayManager.class);
        if (displayManager != null) {
            displayManager.registerDisplayListener(this, mHandler);
            mIsEnabled = true;
        }
    }

    /**
     * Stops listening.
     */
    public void disable() {
        if (!mIsEnabled) {
            return;
        }
        DisplayManager displayManager = mContext.getSystemService(DisplayManager.class);
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(this);
        }
        // Cleared even without a display manager, so a later enable registers again.
        mIsEnabled = false;
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        // Changes of any other display are ignored.
        if (displayId != Display.DEFAULT_DISPLAY) {
            return;
        }
        DisplayManager displayManager = mContext.getSystemService(DisplayManager.class);
        Display display = displayManager == null ? null : displayManager.getDisplay(displayId);
        if (display != null) {
            onRotationChanged(display.getRotation());
        }
    }

    /**
     * Records the activity orientation of a display rotation and runs the callback when it
     * changed.
     *
     * @param rotation one of the Surface.ROTATION_ values
     */
    public void onRotationChanged(int rotation) {
        int orientation = rotationToActivityInfoOrientation(rotation);
        // A display change that leaves the orientation as stored returns here without logging or
        // calling back.
        if (orientation == sActivityInfoOrientation) {
            return;
        }
        Logger.info(TAG + "onRotationChanged rotation=" + rotation + " orientation=" + orientation);
        sActivityInfoOrientation = orientation;
        if (mCallback != null) {
            mCallback.run();
        }
    }

    /**
     * Each quarter turn maps to its own orientation; ROTATION_0 and any other value give portrait.
     */
    public static int rotationToActivityInfoOrientation(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            case Surface.ROTATION_270:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    /**
     * Writes the shared value without running a callback, so a later rotation to this orientation
     * counts as no change.
     */
    public static void setActivityInfoOrientation(int orientation) {
        sActivityInfoOrientation = orientation;
    }

    public static int getCurrentActivityInfoOrientation() {
        return sActivityInfoOrientation;
    }

    /**
     * The display rotation that gives the current activity orientation.
     *
     * @return one of the Surface.ROTATION_ values
     */
    public static int getActivityInfoRotation() {
        // Reverses rotationToActivityInfoOrientation for the orientations it produces. Any other
        // stored value, such as one written through setActivityInfoOrientation, gives ROTATION_0.
        switch (sActivityInfoOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return Surface.ROTATION_90;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return Surface.ROTATION_180;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return Surface.ROTATION_270;
            default:
                return Surface.ROTATION_0;
        }
    }

    public static void setCurrentOrientation(int orientation) {
        sCurrentOrientation = orientation;
    }

    public static int getCurrentOrientation() {
        return sCurrentOrientation;
    }

    public static boolean isLandscape() {
        return sCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return sCurrentOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Landscape with the display turned left, not the reverse landscape.
     *
     * @return true in plain landscape
     */
    public static boolean isLandscapeNotInverse() {
        // Needs both fields: the configuration must say landscape and the stored orientation must
        // be plain landscape. Reverse landscape, or a configuration still in portrait, gives
        // false.
        return isLandscape() && sActivityInfoOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
