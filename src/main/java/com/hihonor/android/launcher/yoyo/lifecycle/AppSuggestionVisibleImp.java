/*
 * Notifies plugin lifecycles and the YOYO card manager that the desk became visible, at most once
 * per visible period. onDeskVisible does nothing if the launcher or its workspace is missing or a
 * resume was already sent. onPause clears the flag so the next onDeskVisible sends the resume
 * again. The plugin onResume calls run on a background executor, while the card manager is resumed
 * on the calling thread.
 */
package com.hihonor.android.launcher.yoyo.lifecycle;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.PagedView;
import com.hihonor.android.launcher.pdk.IPlugin;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.yoyo.exposure.YOYOCardManager;
import com.hihonor.android.widget.LauncherLifecycleObserver;

import java.util.List;
import java.util.Optional;

public class AppSuggestionVisibleImp implements LauncherLifecycleObserver  {

    /**
     * Set after each dispatch in onDeskVisible and cleared only by onPause, so repeated visibility
     * events between pauses send nothing.
     */
    private boolean hasOnVisible = false;

    @Override
    public void onDeskVisible() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null)
            return;
        PagedView workspace = launcher.getWorkspace();
        if (workspace == null) {
            return;
        }
        if (hasOnVisible) {
            return;
        }
        Logger.info("AppSuggestionVisibleImp","AppSuggestion receive onResume in " + workspace.getNextPage());
        // Plugin onResume runs later on the offload executor, so it may finish after
        // YOYOCardManager.onResume below; empty Optionals at either level are skipped.
        Executors.OFFLOAD_EXECUTOR.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Optional<List<Optional<IPlugin.ILifeCycle>>> lifeCyclesOptional = PluginManager.getLifeCycles();
                        lifeCyclesOptional.ifPresent(list ->{
                            list.forEach(iLifeCycleOptional -> {
                                iLifeCycleOptional.ifPresent(IPlugin.ILifeCycle::onResume);
                            });
                        });
                    }
                }
        );
        YOYOCardManager.getInstance().onResume();
        hasOnVisible = true;
    }

    @Override
    public void swipeDesk(int currentPage) {

    }

    @Override
    public void onPause() {
        hasOnVisible = false;
    }
}
