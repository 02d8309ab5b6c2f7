/*
 * Drives workspace customizations from system properties. The pinch tip is shown and dismissed
 * through ClingController. SHOW_RUSSIA_PICHING_TIP both enables the tip (any value but -1) and
 * names the screen that getDisplayScreen reports. getFirstScreen picks the screen id for an item.
 * A ShortcutInfo from PKG_APPS_ORANGE goes to MAIN_SCREEN when the mcvenabled property is on and
 * the SIM MCC equals SPANISH_MCC. Otherwise a configured index is mapped through LauncherModel's
 * background screen order.
 */
package com.hihonor.android.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.hihonor.android.os.SystemPropertiesEx;

public class HwCustWorkspaceImpl extends HwCustWorkspace {

    private static final String SPANISH_MCC = "214";
    private static final String TAG = "HwCustWorkspaceImpl ";

    /**
     * Read once at class load, so later changes to the property are not seen until the process
     * restarts.
     */
    private static final int SHOW_RUSSIA_PICHING_TIP = SystemPropertiesEx.getInt("msc.config.russia_pichingtip", -1);

    private static final int MCC_SIZE = 3;

    private static final String PKG_APPS_ORANGE = "com.orange.update";

    private static final long MAIN_SCREEN = 1;

    @Override
    public void showCustomizePichingTip(ClingController cling) {
        if (cling == null) {
            return;
        }

        cling.showClingById(R.layout.piching_tip_layout, "piching.zoom", false);
    }

    @Override
    public void dismissCustomizePichingTip(ClingController cling) {
        cling.dismissClingById(R.layout.piching_tip_layout);
    }

    @Override
    public int getDisplayScreen() {
        return SHOW_RUSSIA_PICHING_TIP;
    }

    @Override
    public boolean isShowCustomizePichingTip() {
        return (SHOW_RUSSIA_PICHING_TIP != -1);
    }

    @Override
    public boolean isNeedInstallFirst() {
        return SystemPropertiesEx.getBoolean("msc.config.coop_installrule", false);
    }

    @Override
    public long getFirstScreen(long screen, ItemInfo item, Workspace workspace) {

        if (isOrangeMcvEnabled() && item instanceof ShortcutInfo) {

            // workspace is dereferenced here, so it must be non-null on this branch.
            String mcc = getMccNum(workspace.getContext());
            ComponentName cn = ((ShortcutInfo) item).componentName;
            String orangeApps = "";
            // Only a matching MCC sets a package to compare; otherwise the item falls through to
            // the configured first screen.
            if (mcc != null && mcc.equals(SPANISH_MCC)) {
                orangeApps = PKG_APPS_ORANGE;
            }

            if (cn != null && orangeApps.equals(cn.getPackageName())) {
                return MAIN_SCREEN;
            }

        }

        // Example: with a screen order of [5, 7, 9], a property of 2 gives id 9, and a property of
        // 5 or -1 falls back to id 5. An empty order returns 0.
        long firstScreen = SystemPropertiesEx.getInt("msc.config.first_screen", 0);
        long firstScreenId = 0;
        if (firstScreen >= 0 && firstScreen < LauncherModel.getBgScreenOrder().size()) {
            firstScreenId = LauncherModel.getBgScreenOrder().get((int) firstScreen);
        } else if (LauncherModel.getBgScreenOrder().size() > 0) {
            firstScreenId = LauncherModel.getBgScreenOrder().get(0);
        }

        return firstScreenId;
    }

    @Override
    public boolean isOrangeMcvEnabled() {
        return SystemPropertiesEx.getBoolean("msc.config.mcvenabled", false);
    }

    @Override
    public boolean isAppsOrange(ItemInfo item) {
        ComponentName cn = null;
        if (item instanceof ShortcutInfo) {
            cn = ((ShortcutInfo) item).componentName;
        }

        return (cn != null && PKG_APPS_ORANGE.equals(cn.getPackageName()));
    }

    public String getMccNum(Context context) {
        if (context == null) {
            return null;
        }

        String mccNum = null;
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns MCC followed by MNC, so the first MCC_SIZE characters are the
            // MCC. A shorter string throws inside the try, which is logged and leaves null.
            String numeric = mTelephonyManager.getSimOperator();
            if (numeric != null) {
                mccNum = numeric.substring(0, MCC_SIZE);
            }
        } catch (Exception e) {
            Logger.err(TAG + "getMccNum Exception");
        }

        return mccNum;
    }
}
