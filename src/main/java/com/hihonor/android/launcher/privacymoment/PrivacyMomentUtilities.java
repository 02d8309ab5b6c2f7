package com.hihonor.android.launcher.privacymoment;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.privacymoment.model.PrivacyMomentLauncherModel;

/**
 * Helpers for privacy moment mode, which the security center switches on and off.
 */
public class PrivacyMomentUtilities {
    /**
     * Secure setting the security center keeps at 1 while privacy moment mode is on.
     */
    public static final String PRIVACY_MOMENT_MODE = "privacy_moment_mode";

    public static boolean isInPrivacyMoment() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), PRIVACY_MOMENT_MODE, 0) == 1;
    }

    /**
     * Unread badges are shown only for the apps listed in privacy moment mode.
     */
    public static boolean isSupportPrivacyUnread(ComponentName componentName) {
        return componentName != null
                && PrivacyMomentLauncherModel.SHOW_APP_COMPONENT_LIST.contains(componentName);
    }
}
