/*
 * Forwards package-change notifications to the optional IPackageCallback of each loaded
 * ILauncherPlugin. The loop is written inline because there is only one event.
 */
package com.hihonor.android.plugin.wrapper;

import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.IPackageCallback;

import java.util.Optional;

public class PluginPackageCallbackWrap implements IPackageCallback {
    @Override
    public void onPackageChanged(String packageName, int state) {
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name, plugin) ->{
            if (plugin instanceof ILauncherPlugin) {
                Optional<IPackageCallback> packageCallback = ((ILauncherPlugin) plugin).getPackageCallback();
                // packageName and state reach every callback unchanged. A plugin whose Optional is
                // empty is not notified.
                packageCallback.ifPresent(iPackageCallback -> iPackageCallback.onPackageChanged(packageName, state));
            }
        });
    }
}
