/*
 * Reports whether the running Launcher's configuration is not landscape, so portrait and undefined
 * orientations both count as portrait.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.res.Configuration;

import com.hihonor.android.launcher.Launcher;

/**
 * CardDeviceUtils
 */
public class CardDeviceUtils {
    private CardDeviceUtils() {

    }

    /**
     * isScreenPortrait
     *
     * @return isPortrait
     */
    public static boolean isScreenPortrait() {
        boolean isPortrait = Launcher.getLauncher().getResources()
                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        return isPortrait;
    }

}
