package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Base class for Launcher model customization.
 */
public class HwCustLauncherModel {
    /**
     * Handles a received broadcast.
     */
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Load orange app to default position.
     */
    public void loadAppsOrangeOnDefaultScreen(LauncherModel model) {
    }

    /**
     * Checks if is orange mcv enabled.
     *
     * @return true, if is orange mcv enabled or else return false.
     */
    public boolean isOrangeMcvEnabled() {
        // The base keeps this feature off. HwCustLauncherModelImpl overrides it with a system
        // property.
        return false;
    }

    /**
     * Checks if is apps orange.
     *
     * @param componentName the component name.
     * @return true, if is apps orange or else return false.
     */
    public boolean isAppsOrange(ComponentName componentName) {
        // The base never matches a component.
        return false;
    }
}
