/*
 * Reacts to the privacy moment change broadcast by reading the current mode from secure settings,
 * not from the intent. It then enters or leaves the privacy moment home through the application,
 * while PrivacyMomentManager's flag limits entry to one restart.
 */
package com.hihonor.android.launcher.privacymoment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

/**
 * Receives the security center's privacy moment mode change and switches the home screen.
 */
public class PrivacyMomentReceiver extends BroadcastReceiver {
    public static final String TAG = "PrivacyMomentReceiver ";

    public static final String ACTION_PRIVACY_MOMENT_CHANGE =
            "hihonor.intent.action.SECURITYCENTER_PRIVACY_MOMENT_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !ACTION_PRIVACY_MOMENT_CHANGE.equals(intent.getAction())) {
            return;
        }
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            Logger.warn(TAG, "onReceive: no application instance");
            return;
        }
        PrivacyMomentManager manager = PrivacyMomentManager.getInstance();
        boolean isInPrivacyMoment = PrivacyMomentUtilities.isInPrivacyMoment();
        Logger.info(TAG, "onReceive: isInPrivacyMoment " + isInPrivacyMoment);
        if (isInPrivacyMoment) {
            // Repeated broadcasts while the launcher is already in the mode do not restart it
            // again.
            if (!manager.hasEnterPrivacyMoment()) {
                manager.setHasEnterPrivacyMoment(true);
                app.restartEnterPrivacyMoment();
            }
        } else if (LauncherApplication.isInPrivacyMomentLauncher()) {
            PrivacyMomentModeLauncher launcher = app.getPrivacyMomentLauncherModel().getLauncher();
            if (launcher != null) {
                // Leaving is handed to the running privacy moment launcher; without one, only the
                // flag is reset so that the next entry can restart.
                launcher.onExitPrivacyMomentModeFinish();
            } else {
                manager.setHasEnterPrivacyMoment(false);
            }
        }
    }
}
