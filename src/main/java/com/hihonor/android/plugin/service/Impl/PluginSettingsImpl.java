/*
 * Gives plugins read-only access to launcher settings by calling the matching static getter on
 * Settings each time. Nothing is cached here, so results follow Settings at call time. The icon
 * title size takes a flag for card-style support and passes it through.
 */
package com.hihonor.android.plugin.service.Impl;

import com.hihonor.android.launcher.Settings;
import com.hihonor.plugin.launcher.settings.ISettings;

public class PluginSettingsImpl implements ISettings {
    @Override
    public boolean isProductivityDockEnable() {
        return Settings.isProductivityDockEnable();
    }

    @Override
    public boolean isDesktopBigDataStatistics() {
        return Settings.isDesktopBigDataStatistics();
    }

    @Override
    public boolean isHomeLock() {
        return Settings.isHomeLock();
    }

    @Override
    public int getIconTitleSize(boolean isSupportCardStyle) {
        return Settings.getIconTitleSize(isSupportCardStyle);
    }
}
