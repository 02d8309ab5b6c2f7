package com.android.systemui.shared.system;

import android.app.ActivityOptions;

public abstract class ActivityOptionsCompatEx {

    /**
     * Sets splash screen style 1 on the given options.
     *
     * @param activityOptions Options to change.
     * @return The same options.
     */
    public static ActivityOptions setLauncherSplashscreenStyle(ActivityOptions activityOptions) {
        // Changes the given options in place, so a null argument throws. The value 1 is passed on
        // unchanged.
        activityOptions.setSplashScreenStyle(1);
        return activityOptions;
    }

}
