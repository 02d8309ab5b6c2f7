package com.hihonor.android.launcher;

import android.content.Context;

/**
 * Process-wide state of the launcher that outlives its activities: the grid description of the
 * device. One instance serves the whole process and is built on the application context.
 */
public class LauncherAppState {
    private static final Object LOCK = new Object();

    private static LauncherAppState sInstance;

    private final InvariantDeviceProfile mInvariantDeviceProfile;

    private LauncherAppState(Context context) {
        mInvariantDeviceProfile = InvariantDeviceProfile.INSTANCE.get(context);
    }

    public static LauncherAppState getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new LauncherAppState(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    public InvariantDeviceProfile getInvariantDeviceProfile() {
        return mInvariantDeviceProfile;
    }
}
