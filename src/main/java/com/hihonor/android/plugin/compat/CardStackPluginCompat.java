/*
 * Decides whether a card-stack plugin method may be called. The method's required version is
 * looked up by its signature string, and both the host SDK version and the loaded plugin's version
 * must reach it. The plugin is wrapped in Optional, so a missing plugin counts as version 0.
 * baseInvokePluginTest shows the pattern: check first, then call.
 */
package com.hihonor.android.plugin.compat;

import com.hihonor.android.app.pluginmanager.PluginManager;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.YOYOCardPluginSDKManager;
import com.hihonor.plugin.launcher.cardstack.CardStackPlugin;

import java.util.Optional;

/**
 * 层叠卡片插件兼容类
 *
 */
public class CardStackPluginCompat {
    public static boolean isPluginSupportMethod(String methodForm) {
        Integer methodVersion = YOYOCardPluginSDKManager.getPluginMethodMap().get(methodForm);
        // A signature missing from the map is treated as unsupported and logged as an error.
        if (methodVersion == null) {
            Logger.err("CardStackPluginCompat", "methodVersion is null: " + methodForm);
            return false;
        }
        // 当壳和插件版本均不小于对应方法的版本号时才可以使用
        int launcherSdkVersion = PluginManager.getPluginSdkVersionCode();
        int launcherPluginVersion = getCardStackPlugin().map(CardStackPlugin::getPluginVersion).orElse(0);
        // Example: a methodVersion of 3 with SDK version 5 and plugin version 2 gives false and
        // logs a warning.
        boolean result = launcherSdkVersion >= methodVersion && launcherPluginVersion >= methodVersion;
        if (!result) {
            Logger.warn("CardStackPluginCompat", "baseVersion " + launcherSdkVersion + ","
                + "pluginVersion " + launcherPluginVersion + " not support methodVersion "
                + methodVersion + ",methodName:" + methodForm);
        }

        return result;
    }

    public static Optional<CardStackPlugin> getCardStackPlugin() {
        return Optional.ofNullable(LauncherPluginManager.getInstance().getCardStackPlugin());
    }

    public static void baseInvokePluginTest() {
        // This key must match the map entry exactly, or the call is skipped.
        String methodForm = "com.hihonor.plugin.launcher.ILauncherPlugin#baseInvokePluginTest()";
        if (isPluginSupportMethod(methodForm)) {
            getCardStackPlugin().ifPresent(ILauncherPlugin::baseInvokePluginTest);
        }
    }
}
