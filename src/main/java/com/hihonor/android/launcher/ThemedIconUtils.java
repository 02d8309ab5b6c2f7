/*
 * Reads the themed-icon setting and picks the two themed icon colors for the current day or night
 * mode. The setting is read from Settings.Global only while the local cache is empty. That value,
 * with null turned into "2", is also pushed into ThemedIconEnabledObserver's static status. Later
 * calls copy that status back, so updates from the observer reach isThemedIconDisabled.
 */
package com.hihonor.android.launcher;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.hihonor.android.launcher.cardstyle.utils.StringUtils;

public class ThemedIconUtils {
    private static final String THEMED_ICON_AUTO = "2";
    private static final String THEMED_ICON_DISABLED = "0";

    public static String themeIconEnableStatus;

    public static String getThemedIconEnabled() {
        if (StringUtils.isEmpty(themeIconEnableStatus)) {
            String currentTheme = android.provider.Settings.Global.getString(
                    LauncherApplication.getActiveInstance().getContentResolver(), "themed_icon_enabled");
            // A missing setting counts as "2", so isThemedIconDisabled returns true for it.
            themeIconEnableStatus = currentTheme == null ? THEMED_ICON_AUTO : currentTheme;
            ThemedIconEnabledObserver.setCurrentThemedIconStatus(themeIconEnableStatus);
        } else {
            themeIconEnableStatus = ThemedIconEnabledObserver.getCurrentThemedIconStatus();
        }
        return themeIconEnableStatus;
    }

    /**
     * Gets the two themed icon colors for the current night mode.
     * @return the two colors
     */
    public static int[] getColors() {
        int[] colors = new int[2];
        Resources resource = LauncherApplication.getActiveInstance().getResources();
        // Masking uiMode keeps only the night bits; UI_MODE_NIGHT_UNDEFINED falls to the day
        // branch.
        int currentNightMode = resource.getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            colors[0] = resource.getColor(android.R.color.system_neutral1_800);
            colors[1] = resource.getColor(android.R.color.system_accent1_100);
        } else {
            colors[0] = resource.getColor(android.R.color.system_accent1_100);
            colors[1] = resource.getColor(android.R.color.system_neutral2_700);
        }
        return colors;
    }

    /**
     * whether the theme icon is disabled.
     *
     * @return True if disabled; otherwise, false.
     */
    public static boolean isThemedIconDisabled() {
        String enabled = ThemedIconUtils.getThemedIconEnabled();
        // Both "2" and "0" count as disabled; for example, a stored "1" returns false.
        return ThemedIconUtils.THEMED_ICON_AUTO.equals(enabled)
                || ThemedIconUtils.THEMED_ICON_DISABLED.equals(enabled);
    }
}
