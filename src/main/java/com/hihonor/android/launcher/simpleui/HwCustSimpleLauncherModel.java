/*
 * Holds static change flags that HwCustSimpleUILauncher.nsdProcessCase reads and clears; they live
 * for the whole process rather than for an instance, and the constructor does nothing.
 */
package com.hihonor.android.launcher.simpleui;

import android.content.Intent;

public class HwCustSimpleLauncherModel {
    private static boolean sIsNsdAppPackageChanged = false;

    private static boolean sIsNsdLocaleChanged = false;

    private static boolean sIsTimeRelateChanged = false;

    private static boolean sIsTimeTickChanged = false;

    public HwCustSimpleLauncherModel() {
    }

    public static void setIsNsdLocaleChanged(boolean isNsdLocaleChanged) {
        sIsNsdLocaleChanged = isNsdLocaleChanged;
    }

    public static void setIsNsdAppPackageChanged(boolean isNsdAppPackageChanged) {
        sIsNsdAppPackageChanged = isNsdAppPackageChanged;
    }

    public static void setIsTimeRelateChanged(boolean isTimeRelateChanged) {
        sIsTimeRelateChanged = isTimeRelateChanged;
    }

    public static void setIsTimeTickChanged(boolean isTimeTickChanged) {
        sIsTimeTickChanged = isTimeTickChanged;
    }

    public static boolean isNsdLocaleChanged() {
        return sIsNsdLocaleChanged;
    }

    public static boolean isNsdAppPackageChanged() {
        return sIsNsdAppPackageChanged;
    }

    public static boolean isTimeRelateChanged() {
        return sIsTimeRelateChanged;
    }

    public static boolean isTimeTickChanged() {
        return sIsTimeTickChanged;
    }

    public static void handleCustIntent(String action) {
        // Date, time-zone and clock changes all raise one time-related flag, a minute tick raises
        // a separate flag, and any other action, including null, is ignored. nsdProcessCase treats
        // the first flag as a date change and compares the day of month only for the second.
        if (Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)) {
            HwCustSimpleLauncherModel.setIsTimeRelateChanged(true);
        } else if (Intent.ACTION_TIME_TICK.equals(action)) {
            HwCustSimpleLauncherModel.setIsTimeTickChanged(true);
        }
    }
} // end class HwCustSimpleLauncherModel
