/*
 * Forwards the kids-mode folder id, the auto-sort flag and package membership to KidsModeAppUtils.
 * handleKidsApp acts only on ShortcutInfo items and supplies the current Launcher itself.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.pdk.interf.IKidsModeApp;
import com.hihonor.android.launcher.pdk.view.IAppInfo;
import com.hihonor.android.launcher.utils.KidsModeAppUtils;

/**
 * KidsModeApp for Plugin
 *
 */
public class PluginKidsModeAppImpl implements IKidsModeApp {
    @Override
    public long getKidsFolderId() {
        // The id is the long value the util returns, passed through unchanged.
        return KidsModeAppUtils.getKidsFolderId();
    }

    @Override
    public boolean isKidsModeAutoSortOn() {
        return KidsModeAppUtils.isKidsModeAutoSortOn();
    }

    @Override
    public boolean isAppShouldAddToKidsFolder(String packageName) {
        return KidsModeAppUtils.isAppShouldAddToKidsFolder(packageName);
    }

    @Override
    public void removePackage(String packageName) {
        KidsModeAppUtils.removePackage(packageName);
    }

    @Override
    public void addPackage(String packageName) {
        // Adding a package goes through addPackage
        KidsModeAppUtils.addPackage(packageName);
    }

    @Override
    public void handleKidsApp(View deleteTargetView, IAppInfo itemInfo, long duration) {
        if (itemInfo instanceof ShortcutInfo) {
            // Launcher.getLauncher() is passed without a null check, so the util receives whatever
            // it returns. Items that are not ShortcutInfo do nothing.
            KidsModeAppUtils.handleKidsApp(Launcher.getLauncher(), deleteTargetView, (ShortcutInfo)itemInfo,
                duration);
        }
    }
}
