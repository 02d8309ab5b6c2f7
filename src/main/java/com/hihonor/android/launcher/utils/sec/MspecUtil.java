package com.hihonor.android.launcher.utils.sec;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.hihonor.android.launcher.Logger;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * MSPEC util
 *
 */
public class MspecUtil {

    /**
     * All three properties are read once, at class load.
     */
    public static final String MSPES_CONFIG = SystemPropertiesEx.get("ro.mspes.config", null);
    public static final boolean IS_HIDE_PRODUCT_INFO = SystemPropertiesEx.getBoolean("ro.build.hide", false);
    public static final boolean IS_FASTBOOT_UNLOCK = SystemPropertiesEx.getBoolean("ro.fastboot.unlock", false);

    /**
     * check UNINSTLLABLE isMspecUninstallable
     *
     * @param intent check the intent
     * @return allow to uninstall or not
     */
    public static boolean isMspecUninstallable(Intent intent) {
        if (intent == null) {
            return false;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        return isMspecUninstallable(component.getPackageName());
    }

    /**
     * Test if the given package name is uninstallable
     *
     * @param pkgName The package name.
     * @return allow to uninstall or not
     */
    public static boolean isMspecUninstallable(String pkgName) {
        // Only this package is restricted; every other package name, null included, is reported
        // uninstallable.
        if ("com.hihonor.security".equals(pkgName)) {
            // bit 0x20: not uninstallable
            if ((getMspesConfigValue() & 0x20L) != 0) {
                Logger.info("MSPEC  MSPES Cannot be uninstalled");
                return false;
            }
        }
        return true;
    }

    /**
     * Long.decode accepts decimal, "0x"/"#" hex and leading-0 octal, so "0x20" gives 32 with bit
     * 0x20 set. An unparsable value returns 0. The build flags are used only when the property is
     * empty.
     */
    public static long getMspesConfigValue() {
        if (!TextUtils.isEmpty(MSPES_CONFIG)) {
            try {
                return Long.decode(MSPES_CONFIG.trim());
            } catch (NumberFormatException e) {
                Logger.err("MSPEC  ro.mspes.config is not a number.", e);
            }
        } else if (IS_HIDE_PRODUCT_INFO || IS_FASTBOOT_UNLOCK) {
            return 0x20L;
        }
        return 0;
    }
}
