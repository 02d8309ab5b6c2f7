package com.hihonor.android.launcher.model;

import com.hihonor.android.launcher.LauncherModel;

/**
 * callback task interface defined
 */
public interface CallbackTask {
    /**
     * implement this to execute the task
     * @param callbacks callback instance
     */
    void execute(LauncherModel.Callbacks callbacks);
}
