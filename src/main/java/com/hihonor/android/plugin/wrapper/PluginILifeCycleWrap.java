/*
 * Relays host lifecycle events to the optional ILifeCycle that each loaded ILauncherPlugin
 * exposes. onCreate is the only step that does more than forward: it first initialises the plugin
 * manager with the active application. Every other method just passes a method reference to the
 * shared loop.
 */
package com.hihonor.android.plugin.wrapper;

import androidx.core.util.Consumer;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.plugin.LauncherPluginManager;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.callback.ILifeCycle;

import java.util.Optional;

public class PluginILifeCycleWrap implements ILifeCycle {
    @Override
    public void onCreate() {
        // init runs before the loop, so the forwarding below sees the manager as it stands after
        // initialisation. Swapping the two lines would iterate the loaded plugins before init.
        LauncherPluginManager.getInstance().init(LauncherApplication.getActiveInstance());
        foreachEveryILifeCycleInterfOnLoadedLauncherPlugin(ILifeCycle::onCreate);
    }

    @Override
    public void onStart() {
        foreachEveryILifeCycleInterfOnLoadedLauncherPlugin(ILifeCycle::onStart);
    }

    @Override
    public void onResume() {
        foreachEveryILifeCycleInterfOnLoadedLauncherPlugin(ILifeCycle::onResume);
    }

    @Override
    public void onPause() {
        foreachEveryILifeCycleInterfOnLoadedLauncherPlugin(ILifeCycle::onPause);
    }

    @Override
    public void onStop() {
        foreachEveryILifeCycleInterfOnLoadedLauncherPlugin(ILifeCycle::onStop);
    }

    @Override
    public void onDestroy() {
        foreachEveryILifeCycleInterfOnLoadedLauncherPlugin(ILifeCycle::onDestroy);
    }

    /**
     * Entries that are not ILauncherPlugin, or that return an empty Optional from getLifeCycle,
     * are skipped.
     */
    public final void foreachEveryILifeCycleInterfOnLoadedLauncherPlugin (Consumer<ILifeCycle> iLifeCycleConsumer){
        LauncherPluginManager.getInstance().getLoadedPlugins().forEach((name, plugin) -> {
            if (plugin instanceof ILauncherPlugin) {
                Optional<ILifeCycle> launchCallback = ((ILauncherPlugin) plugin).getLifeCycle();
                launchCallback.ifPresent(iLifeCycleConsumer::accept);
            }
        });
    }
}
