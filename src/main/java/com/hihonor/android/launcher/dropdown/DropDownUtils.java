package com.hihonor.android.launcher.dropdown;

import android.content.Context;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

/**
 * Drop Down utils class
 */
public class DropDownUtils {
    public static final int ENABLE_GLOBAL_SEARCH = 1;
    public static final int DISABLE_DROPDOWN = 0;
    public static final int ENABLE_NOTICE_CONTROL = 2;
    /**
     * Stays global search until updateDropDownSettings reads the stored value.
     */
    public static int mDropDownSettings = ENABLE_GLOBAL_SEARCH;

    /**
     * updateDropDownSettings sets this from whether the search package is installed.
     */
    public static boolean isGlobalSearchInstall = true;

    /**
     * check global search is install or not
     * @return true if install ,false otherwise
     */
    public static boolean checkGlobalSearchInstall() {
        return isGlobalSearchInstall;
    }

    /**
     * update mDropDownSettings from settings
     * 0 - disable DropDown
     * 1 - enable GlobalSearch
     * 2 - enable NoticeControl
     * @param context the context used to check the search package
     */
    public static void updateDropDownSettings(Context context) {
        // A null context leaves both fields unchanged.
        if (context == null) {
            return;
        }
        // Without the search package the drop-down is disabled, whatever value is stored.
        if (!PackageManagerHelper.isApkInstalled(context, "com.hihonor.search")) {
            isGlobalSearchInstall = false;
            mDropDownSettings = DISABLE_DROPDOWN;
        } else {
            isGlobalSearchInstall = true;
            // The stored value is not range-checked, and getInstance treats anything but 2 as
            // global search.
            mDropDownSettings = LauncherApplication.getActiveInstance().getSettings()
                    .getIntValueFromSettingsSp("honor_search", ENABLE_GLOBAL_SEARCH);
        }
    }

    /**
     * set mDropDownSettings
     * 0 - disable DropDown
     * 1 - enable GlobalSearch
     * 2 - enable NoticeControl
     * @param settings setting value
     */
    public static void setEnableDropDownFromSettings(int settings) {
        // Kept in memory and stored under the same key that updateDropDownSettings reads, with no
        // range check.
        mDropDownSettings = settings;
        LauncherApplication.getActiveInstance().getSettings()
                .saveIntValueToSettingsSp("honor_search", mDropDownSettings);
    }


    public static int getDropDownSettings() {
        return mDropDownSettings;
    }
}
