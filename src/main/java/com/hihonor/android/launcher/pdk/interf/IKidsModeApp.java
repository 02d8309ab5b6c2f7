package com.hihonor.android.launcher.pdk.interf;

import android.view.View;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IAppInfo;

/**
 * Handles apps that can be used in Kids.
 *
 */

@PluginDependClass
public interface IKidsModeApp {
    /**
     * get kids folder ID
     *
     * @return kids folder ID in current layout
     */
    long getKidsFolderId();

    /**
     * check if the app should be added to the Kids Folder in the current layout
     *
     * @param shortcutPackageName shortcut info's package name
     */
    boolean isAppShouldAddToKidsFolder(String shortcutPackageName);

    /**
     * Detects whether there is a Kids app, and if so, a Kids App should added to the Kids folder.
     *
     * @param cicon item's view
     * @param info shortcut info
     * @param currentScreenId current screen id
     */
    void handleKidsApp(View cicon, IAppInfo info, long currentScreenId);

    /**
     * add package name to the kids app list
     *
     * @param packageName shortcut info's package name
     */
    void addPackage(String packageName);

    /**
     * remove package name from the kids app list
     *
     * @param packageName shortcut info's package name
     */
    void removePackage(String packageName);

    /**
     * get kids mode auto sort switch status
     */
    boolean isKidsModeAutoSortOn();
}
