package com.hihonor.android.launcher.model;

import com.hihonor.android.launcher.AllIdleAppsList;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherDeferredHandler;
import com.hihonor.android.launcher.LauncherModel;

/**
 * An extension of {@link Runnable} that is initialized before it runs.
 */
public interface ModelUpdateTask extends Runnable {

    /**
     * Initialize the task
     *
     * @param launcherApplication launcher application
     * @param instance LauncherModel
     * @param launcherAppState AllIdleAppsList
     * @param handler LauncherDeferredHandler
     * @param dataModel BgDataModel
     */
    void init(LauncherApplication launcherApplication, LauncherModel instance,
            AllIdleAppsList launcherAppState,
            LauncherDeferredHandler handler, BgDataModel dataModel);
}
