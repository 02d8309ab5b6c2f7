/*
 * Default launcher customization hooks that do nothing. Each boolean query returns false,
 * getCustPackageName returns an empty string, and each action method is empty, so through these
 * defaults no app is disabled, hidden or reloaded. The constructor accepts a Context but does not
 * keep it, and subclasses override the hooks they need.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;

public class HwCustLauncher {
    public HwCustLauncher(Context context) {
    }

    public boolean canAppBeDisabled(String pName) {
        return false;
    }

    public boolean showAppDisableMessage(ItemInfo item, Launcher launcher, HatDropTargetBar
            hatDropTargetBar, DeleteDropTarget.DragItemType type, DropTarget.DragObject dragObject) {
        return false;
    }

    public boolean needToHideCustApp(ComponentName launchingApp) {
        return false;
    }

    public void updateForUninstallation(String mUninstallPackageName) {
    }

    public boolean isNeedReload() {
        return false;
    }

    public void flagDeleteWorkspaceDb(Context context) {
    }

    public void launchVdfStartOne(Context context) {
    }

    public void handleHidingOfCustApps() {
    }

    public boolean showPermissonDialog() {
        return false;
    }

    public void loadListOfInstalledPackages() {
    }

    public void startReload(LauncherModel model) {
    }

    public String getCustPackageName(String targetPackageName) {
        return "";
    }

    public boolean isOpenDeviceAdminSettings() {
        return false;
    }

    public void openDeviceAdminSettings(Context context) {
    }

    public boolean needToShowAfterUninstall(String componentName) {
        return false;
    }
}
