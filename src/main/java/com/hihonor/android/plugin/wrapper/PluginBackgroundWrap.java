/*
 * Forwards background and card-background updates to every loaded ILauncherPlugin by calling the
 * plugin's own methods directly, not through an optional sub-callback. Each override captures its
 * argument, such as wallpaperStatus, in a lambda and hands it to the shared loop.
 */
package com.hihonor.android.plugin.wrapper;

import androidx.core.util.Consumer;

import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.IBackgroundCallback;

public class PluginBackgroundWrap implements IBackgroundCallback {

    @Override
    public void refreshCardBackgroundOffLoad() {
        foreachEveryLoadedLauncherPlugin(ILauncherPlugin::refreshCardBackgroundOffLoad);
    }

    @Override
    public void updateBackground(int wallpaperStatus) {
        // wallpaperStatus is captured once, and the same int reaches every plugin unchanged.
        foreachEveryLoadedLauncherPlugin(launcherPlugin -> launcherPlugin.updateBackground(wallpaperStatus));
    }

    @Override
    public void updateAllCardStackBackgroundIfNeeded(int wallpaperStatus) {
        foreachEveryLoadedLauncherPlugin(plugin -> plugin.updateAllCardStackBackgroundIfNeeded(wallpaperStatus));
    }

    @Override
    public void setCardBackgroundStopUpdate(boolean isUpdate) {
        foreachEveryLoadedLauncherPlugin(plugin -> plugin.setCardBackgroundStopUpdate(isUpdate));
    }

    /**
     * Loaded entries that are not ILauncherPlugin are ignored. With no loaded plugins the call
     * does nothing.
     */
    public final void foreachEveryLoadedLauncherPlugin(Consumer<ILauncherPlugin> backgroundCallbackConsumer) {
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name,plugin)->{
            if (plugin instanceof ILauncherPlugin) {
                backgroundCallbackConsumer.accept((ILauncherPlugin) plugin);
            }
        });
    }
}
