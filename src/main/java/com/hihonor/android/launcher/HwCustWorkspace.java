/*
 * Default workspace hooks: the pinch-tip, install-order and package checks report false, show and
 * dismiss do nothing, getDisplayScreen returns 0, and getFirstScreen returns the screen it is
 * given.
 */
package com.hihonor.android.launcher;

public class HwCustWorkspace {

    public void showCustomizePichingTip(ClingController cling) {
    }

    public void dismissCustomizePichingTip(ClingController cling) {
    }

    public int getDisplayScreen() {
        return 0;
    }

    public boolean isShowCustomizePichingTip() {
        return false;
    }

    public boolean isNeedInstallFirst() {
        return false;
    }

    public boolean isOrangeMcvEnabled() {
        return false;
    }

    public boolean isAppsOrange(ItemInfo item) {
        return false;
    }

    public long getFirstScreen(long screen, ItemInfo item, Workspace workspace) {
        return screen;
    }
}
