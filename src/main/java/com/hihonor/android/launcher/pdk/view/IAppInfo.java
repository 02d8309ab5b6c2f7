package com.hihonor.android.launcher.pdk.view;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

import java.util.Map;

/**
 * An item that starts an app (the launcher's shortcut info), as the plugins see it. The plugins
 * hand it back to the launcher, which checks its real type before acting on it.
 */
@PluginDependClass
public interface IAppInfo extends IItemInfo {
    /**
     * Scene data attached to the app; null or empty for a plain app (see the exposure reports).
     */
    Map<String, Object> getExtend();

    /**
     * The package the app belongs to.
     */
    String getInfoPackageName();

    /**
     * The label shown under the icon.
     */
    CharSequence getTitle();

    @Override
    default boolean isAppItemInfo() {
        return true;
    }
}
