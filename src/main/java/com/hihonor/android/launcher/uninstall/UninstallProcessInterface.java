package com.hihonor.android.launcher.uninstall;

import com.hihonor.android.launcher.ShortcutInfo;

import java.util.List;

/**
 * Receives the dialog's action code, an optional target list, and whether app data goes too.
 */
public interface UninstallProcessInterface {

    /**
     * uninstallProcess
     *
     * @param actionNum actionNum
     * @param targetAppList targetAppList
     * @param withAppData withAppData
     */
    void uninstallProcess(int actionNum, List<ShortcutInfo> targetAppList, boolean withAppData);
}
