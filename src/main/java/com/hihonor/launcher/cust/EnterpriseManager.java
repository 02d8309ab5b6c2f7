package com.hihonor.launcher.cust;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.MutilSelectedIcons;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.ShortcutInfo;

/**
 * Enterprise (device management) policy on icons: an app whose uninstall an administrator blocked
 * cannot be removed from the home screen, and the user is told why.
 */
public class EnterpriseManager {
    private static final String TAG = "EnterpriseManager ";

    private EnterpriseManager() {
    }

    /**
     * Whether an administrator blocked uninstalling this app.
     */
    public static boolean isEnterpriseDisallowUninstallApk(ShortcutInfo info, Context context) {
        if (info == null || context == null || info.componentName == null) {
            return false;
        }
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        if (dpm == null) {
            return false;
        }
        String packageName = info.componentName.getPackageName();
        try {
            boolean isBlocked = dpm.isUninstallBlocked(null, packageName);
            if (isBlocked) {
                Logger.info(TAG + "uninstall blocked by policy: " + packageName);
            }
            return isBlocked;
        } catch (SecurityException e) {
            Logger.err(TAG + "isUninstallBlocked failed for " + packageName);
            return false;
        }
    }

    /**
     * The dragged icon and, in multi-select, every selected icon: true if any is blocked.
     */
    public static boolean isEnterpriseDisallowUninstallApk(ShortcutInfo info, Context context,
            MutilSelectedIcons selectedIcons) {
        if (isEnterpriseDisallowUninstallApk(info, context)) {
            return true;
        }
        if (selectedIcons == null || !selectedIcons.hasSelectedMoreIcons()) {
            return false;
        }
        for (MutilSelectedIcons.SelectedObject obj : selectedIcons.getSelectedObjects()) {
            if (obj != null && isEnterpriseDisallowUninstallApk(obj.shortcutInfo, context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The notice shown instead of the uninstall dialog for a blocked app.
     */
    public static String getIndustryEnterpriseTxt(Context context) {
        return context == null ? "" : context.getString(R.string.mdm_manager_01be);
    }
}
