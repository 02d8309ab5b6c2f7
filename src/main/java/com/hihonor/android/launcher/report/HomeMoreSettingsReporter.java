/*
 * Reports whether a home-screen settings switch is on, as event 923 through LauncherReporter,
 * using the current Launcher as the context.
 */
package com.hihonor.android.launcher.report;

import com.hihonor.android.launcher.Launcher;

public class HomeMoreSettingsReporter {


    /**
     * 上报底部搜索栏状态
     */
    public static void reportHorizontalBarSwitchUpdated(boolean checked) {
        Launcher launcher = Launcher.getLauncher();
        // Without a running Launcher the change is not reported.
        if (launcher == null) {
            return;
        }
        LauncherReporter.reportData(launcher, 923,
            "{\"isChecked\":\"%s\"}", String.valueOf(checked));

    }


}
