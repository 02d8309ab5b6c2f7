package com.hihonor.android.launcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Writes the lifecycle of every activity of the launcher's process to the log, so the order in
 * which the home screen and its other activities start and stop can be read back.
 */
public class LauncherActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "LauncherActivityLifecycleCallbacks ";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "onActivityStarted");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        log(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "onActivityDestroyed");
    }

    private void log(Activity activity, String event) {
        Logger.info(TAG, event + " " + activity.getClass().getSimpleName());
    }
}
