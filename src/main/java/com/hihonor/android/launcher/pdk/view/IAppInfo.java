package com.hihonor.android.launcher.pdk.view;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;

/**
 * An item that starts an app (the launcher's shortcut info), as the plugins see it. The plugins
 * hand it back to the launcher, which checks its real type before acting on it.
 */
@PluginDependClass
public interface IAppInfo extends IItemInfo {

    @Override
    default boolean isAppItemInfo() {
        return true;
    }
}
