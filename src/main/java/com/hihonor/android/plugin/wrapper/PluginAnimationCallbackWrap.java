/*
 * Fans each unlock-animation event out to every loaded plugin that is an ILauncherPlugin and
 * supplies an animation callback, so the host can hold a single IAnimationCallback. Each override
 * passes a method reference to the shared loop, which asks each plugin for its optional callback
 * and calls it.
 */
package com.hihonor.android.plugin.wrapper;

import androidx.core.util.Consumer;

import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.IAnimationCallback;

import java.util.Optional;

public class PluginAnimationCallbackWrap implements IAnimationCallback {
    @Override
    public void onUnlockAnimationStart() {
        foreachAnimationCallbackOnLoadedLauncherPlugin(IAnimationCallback::onUnlockAnimationStart);
    }

    @Override
    public void onUnlockAnimationEnd() {
        foreachAnimationCallbackOnLoadedLauncherPlugin(IAnimationCallback::onUnlockAnimationEnd);
    }

    @Override
    public void onUnlockAnimationCancel() {
        foreachAnimationCallbackOnLoadedLauncherPlugin(IAnimationCallback::onUnlockAnimationCancel);
    }

    /**
     * Plugins that are not ILauncherPlugin, or whose getAnimationCallback is empty, are skipped.
     * An exception from one callback leaves forEach and stops the remaining plugins.
     */
    public final void foreachAnimationCallbackOnLoadedLauncherPlugin(Consumer<IAnimationCallback> animationCallbackConsumer) {
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name,plugin) ->{
            if (plugin instanceof ILauncherPlugin) {
                Optional<IAnimationCallback> callback = ((ILauncherPlugin) plugin).getAnimationCallback();
                callback.ifPresent(animationCallbackConsumer::accept);
            }
        });
    }
}
