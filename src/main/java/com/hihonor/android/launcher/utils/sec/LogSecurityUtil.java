/*
 * Holds the package names whose app titles should be hidden and answers membership queries against
 * them. The names are loaded once from a string array resource when the class initializes.
 */
package com.hihonor.android.launcher.utils.sec;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherProvider;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Log security util
 *
 */
public class LogSecurityUtil {

    public static List<String> sNeedHideTitlePackages = new ArrayList<>(8);

    static {
        Context context = LauncherApplication.getActiveInstance();
        // Falls back to the provider context's resources when no application instance is active
        // yet.
        Resources res = (context != null) ? context.getResources() : LauncherProvider.getProviderContext().getResources();
        String[] packages;
        try {
            packages = res.getStringArray(R.array.need_hide_title_packages);
        } catch (Resources.NotFoundException e) {
            Logger.err("LogSecurityUtil NotFoundException resources not found");
            // A missing resource leaves the list empty, so every lookup returns false.
            packages = new String[0];
        }
        sNeedHideTitlePackages.addAll(Arrays.asList(packages));
    }

    /**
     * need hide application title or not
     *
     * @param packageName applicaiton package name
     * @return hide: true, not hide: false
     */
    public static boolean isNeedHideTitleApp(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Logger.err("LogSecurityUtil isNeedHideTitleApp package name is null");
            return false;
        }
        // Exact, case-sensitive match; null or empty names were already rejected above.
        for (String titlePackage : sNeedHideTitlePackages) {
            if (packageName.equals(titlePackage)) {
                return true;
            }
        }
        return false;
    }
}
