package com.hihonor.android.launcher.streetmode;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.android.launcher.HomeSwitcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.utils.IntentDataUtils;

/**
 * Enters or leaves the street mode launcher. Street mode is on while the street mode home
 * component is enabled, so the state survives a restart of the process.
 */
public class StreetModeReceiver extends BroadcastReceiver {
    /**
     * Asks the launcher to enter (extra "street_mode" true) or leave (false) street mode.
     */
    public static final String ACTION_STREET_MODE_CHANGE =
            "com.hihonor.android.launcher.action.STREET_MODE_CHANGE";

    private static final String EXTRA_STREET_MODE = "street_mode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || !ACTION_STREET_MODE_CHANGE.equals(intent.getAction())) {
            Logger.err("StreetModeReceiver onReceive: unexpected intent " + intent);
            return;
        }
        boolean isOn = IntentDataUtils.getIntentBooleanExtra(intent, EXTRA_STREET_MODE, false);
        Logger.info("StreetModeReceiver onReceive: street mode " + isOn);
        // The street home is the only home while street mode is on, as the privacy-moment home is;
        // leaving it enables again the home of the launcher type.
        ComponentName typeHome = HomeSwitcher.getChangeToComponent(context, Settings.getLauncherType());
        if (isOn) {
            HomeSwitcher.enableLauncherType(context, LauncherConstants.STREET_MODE_COMPONENT);
            HomeSwitcher.disableLauncherType(context, typeHome);
        } else {
            HomeSwitcher.enableLauncherType(context, typeHome);
            HomeSwitcher.disableLauncherType(context, LauncherConstants.STREET_MODE_COMPONENT);
        }
        // Going home lets the system pick the launcher that is enabled now.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setPackage(context.getPackageName());
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(home);
        } catch (RuntimeException e) {
            Logger.err("StreetModeReceiver onReceive: start home failed");
        }
    }

    /**
     * @return whether the street mode home component is enabled; false without an application
     */
    public static boolean isStreetModeOn() {
        LauncherApplication app = LauncherApplication.getActiveInstance();
        if (app == null) {
            return false;
        }
        return app.getPackageManager().getComponentEnabledSetting(LauncherConstants.STREET_MODE_COMPONENT)
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
