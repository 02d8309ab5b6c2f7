/*
 * Stand-in for the yoyo plugin split's entry, which the launcher's PluginManager loads by this
 * class name from the split: its plugin has a lifecycle only, which keeps the host API the launcher
 * hands it in onCreate; it offers no cards, checks, actions or queries. The OS plugin loader loads
 * the same entry by the split's name as the launcher plugin "yoyo", which keeps the launcher
 * service it is handed.
 */
package com.hihonor.android.launcher.yoyo.impl;

import android.content.Context;

import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.IRecPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginEntry;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginInfo;
import com.hihonor.plugin.launcher.ILauncherPlugin;
import com.hihonor.plugin.launcher.ILauncherService;

import java.util.Optional;

public class PluginEntryImpl extends PluginEntry implements ILauncherPlugin {
    /** The host API the launcher gave the plugin's lifecycle in onCreate, or null. */
    public static volatile IRecPlugin sHost;

    /** The launcher service handed to this launcher plugin, or null. */
    public volatile ILauncherService service;

    @Override
    public void setService(ILauncherService service) {
        this.service = service;
    }

    @Override
    public Optional<PluginInfo> getPluginInfo() {
        return Optional.of(new PluginInfo("yoyo", 1, null));
    }

    @Override
    public IPlugin loadPlugin(Context context) {
        return new IPlugin() {
            @Override
            public Optional<ILifeCycle> getLifeCycle() {
                return Optional.of(new ILifeCycle() {
                    @Override
                    public void onCreate(IRecPlugin recPlugin) {
                        sHost = recPlugin;
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onAppsLoaded() {
                    }

                    @Override
                    public void onAppIconLoaded() {
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onStartLoading() {
                    }

                    @Override
                    public void onStop() {
                    }

                    @Override
                    public void onDestroy() {
                    }
                });
            }
        };
    }
}
