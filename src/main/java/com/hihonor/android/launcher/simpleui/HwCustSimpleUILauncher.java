/*
 * Decides, on each call to nsdProcessCase, whether the simple UI should be released, redrawn,
 * start scrolling or wait. The decision comes from static flags raised by
 * HwCustSimpleLauncherModel, the theme observer and this class's setters. Handled flags are
 * cleared, and the pages needing a redraw or save are ORed into sResetSavePageInfo, which
 * accumulates until setResetSavePageInfo overwrites it. initNsdSupportPara must run first, because
 * it stamps the start time and date that the time gate and the day comparison use.
 */
package com.hihonor.android.launcher.simpleui;

import android.os.SystemClock;

import java.util.Calendar;

public class HwCustSimpleUILauncher {
    /*
     * results of nsdProcessCase
     */
    public static final int NSD_SHOULD_RELEASE = 0;

    public static final int NSD_SHOULD_RESET_DRAWN = 1;

    public static final int NSD_SHOULD_START_SCROLL = 2;

    public static final int NSD_TIME_NOT_REACH = 3;

    /*
     * day of month at the last check
     */
    private static int sLastDate;

    /*
     * start time of the scene
     */
    private static long sNsdFirstStartTime;

    /*
     * running mode, default not in editor modle
     */
    private static boolean sIsInEditorMode = false;

    private static boolean sIsNsdAppIconChanged = false;

    private static boolean sIsNsdFavoriteItemChanged = false;

    private static boolean sIsNsdFinishLoadLauncher = false;

    // flags of the pages to reset and save
    private static int sResetSavePageInfo = HwCustSimpleWorkspace.NSD_SUPPORT_NOTHING;

    public static final int NSD_DELTA_TIME = 0x7530;

    private static final int NSD_APP_CHANGE_FLAG = 0xff;

    private static final int NSD_TIME_CHANGE_FLAG = 0x3;

    public HwCustSimpleUILauncher() {
    }

    public HwCustSimpleUILauncher(SimpleUILauncher launcher) {
    }

    /**
     * process and record current case : release
     * or start scroll or nothing
     * 
     */
    public static int nsdProcessCase() {
        // Nothing is decided until NSD_DELTA_TIME milliseconds of uptime have passed since
        // initNsdSupportPara. If that never ran, the start time is zero and the gate opens once
        // uptime exceeds the delta.
        if ((SystemClock.uptimeMillis() - sNsdFirstStartTime) < NSD_DELTA_TIME) {
            return NSD_TIME_NOT_REACH;
        }

        // Checks run in priority order and each call takes a single branch: a locale or theme
        // change wins over app, time and tick changes, and those two flags are not cleared here.
        if (HwCustSimpleLauncherModel.isNsdLocaleChanged()
                || SimpleThemeChangeContentObserver.isNsdThemeChanged()) {
            return NSD_SHOULD_RELEASE;
        } else if (sIsNsdFavoriteItemChanged || sIsNsdAppIconChanged
                || HwCustSimpleLauncherModel.isNsdAppPackageChanged()) {
            clearAppIconUpdate();
            // The app-change bits are added on top of any bits left from earlier calls rather than
            // replacing them.
            sResetSavePageInfo |= NSD_APP_CHANGE_FLAG;
            sIsNsdFavoriteItemChanged = false;
            HwCustSimpleLauncherModel.setIsNsdAppPackageChanged(false);
            return NSD_SHOULD_RESET_DRAWN;
        } else if (HwCustSimpleLauncherModel.isTimeRelateChanged()) {
            HwCustSimpleLauncherModel.setIsTimeRelateChanged(false);
            // Storing today's date keeps the next minute tick from counting the same day as a
            // change.
            sLastDate = Calendar.getInstance().get(Calendar.DATE);
            sResetSavePageInfo |= NSD_TIME_CHANGE_FLAG;
            return NSD_SHOULD_RESET_DRAWN;
        } else if (HwCustSimpleLauncherModel.isTimeTickChanged()) {
            HwCustSimpleLauncherModel.setIsTimeTickChanged(false);
            int currentDate = Calendar.getInstance().get(Calendar.DATE);
            // A tick whose day of month differs from the stored one, such as the first tick after
            // midnight, marks the time pages; otherwise only NSD_SHOULD_SAVE is added.
            if (sLastDate != currentDate) {
                sResetSavePageInfo |= NSD_TIME_CHANGE_FLAG;
                sLastDate = currentDate;
            } else {
                sResetSavePageInfo |= HwCustSimpleWorkspace.NSD_SHOULD_SAVE;
            }
            return NSD_SHOULD_RESET_DRAWN;
        } else if (!sIsInEditorMode && sIsNsdFinishLoadLauncher) {
            return NSD_SHOULD_START_SCROLL;
        } else {
            return -1;
        }
    }

    /**
     * @return Returns the sIsInEditorMode.
     */
    public static boolean isInEditorMode() {
        return sIsInEditorMode;
    }

    /**
     * @param isInEditorMode
     *            The sIsInEditorMode to set.
     */
    public static void setIsInEditorMode(boolean isInEditorMode) {
        sIsInEditorMode = isInEditorMode;
    }

    public static void initNsdScenePara() {
        sIsNsdFavoriteItemChanged = false;
    }

    public static boolean isFinishLoadLauncher() {
        return sIsNsdFinishLoadLauncher;
    }

    public static void setIsFinishLoadLauncher(boolean finishLoadLauncher) {
        sIsNsdFinishLoadLauncher = finishLoadLauncher;
    }

    public static int getResetSavePageInfo() {
        return sResetSavePageInfo;
    }

    public static void setResetSavePageInfo(int resetSavePageInfo) {
        sResetSavePageInfo = resetSavePageInfo;
    }

    public static void setIsNsdAppIconChanged(boolean appIconChanged) {
        sIsNsdAppIconChanged = appIconChanged;
    }

    public static void clearAppIconUpdate() {
        sIsNsdAppIconChanged = false;
    }

    public static void setIsNsdFavoriteItemChanged(boolean favoriteItemChanged) {
        sIsNsdFavoriteItemChanged = favoriteItemChanged;
    }

    /**
     * sResetSavePageInfo is not cleared here, so bits from an earlier session stay until
     * setResetSavePageInfo is called.
     */
    public static void initNsdSupportPara() {
        sLastDate = Calendar.getInstance().get(Calendar.DATE);
        sNsdFirstStartTime = SystemClock.uptimeMillis();
        sIsInEditorMode = false;
        sIsNsdAppIconChanged = false;
        sIsNsdFavoriteItemChanged = false;
        sIsNsdFinishLoadLauncher = false;
    }

    /**
     * The base class answers that no custom dialog was shown.
     */
    public boolean showCustomConfirmationDialog() {
        return false;
    }
} // end of HwCustSimpleUILauncher
