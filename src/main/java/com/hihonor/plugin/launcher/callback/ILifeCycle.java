package com.hihonor.plugin.launcher.callback;

/**
 * Launcher activity lifecycle, handed on to the plugins that offer it through
 * ILauncherPlugin.getLifeCycle().
 */
public interface ILifeCycle {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
