/*
 * Stand-in for the device OS framework's plugin manager: PluginLoader. This device has no plugin
 * framework to load a plugin split with, so no plugin loads (null) and no plugin info exists.
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.util.Log;

public class PluginLoader {
    private static final String TAG = "PluginLoader";

    public static IPlugin loadPlugin(Context context, String pluginName) {
        Log.w(TAG, "loadPlugin " + pluginName + ": no plugin framework on this device");
        return null;
    }

    public static String getPluginInfo(String pluginName) {
        return null;
    }
}
