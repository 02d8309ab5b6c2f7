package com.hihonor.android.launcher.quickstep.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.android.systemui.shared.system.ApplicationInfoCompat;

/**
 * Tells instant apps (run without being installed) apart from installed ones.
 */
public class InstantAppResolver {
    /**
     * @param context the context
     * @return the resolver for this context
     */
    public static InstantAppResolver newInstance(Context context) {
        return new InstantAppResolver();
    }

    /**
     * @param info the app's info, may be null
     * @return true if the app is an instant app
     */
    public boolean isInstantApp(ApplicationInfo info) {
        return new ApplicationInfoCompat(info).isInstantApp();
    }
}
