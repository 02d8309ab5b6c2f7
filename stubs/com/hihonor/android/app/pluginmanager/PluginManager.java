/*
 * Stand-in for the device OS framework's plugin manager: PluginManager. This device has no plugin
 * framework: init only logs, and the framework's plugin SDK version is 0, below every method
 * version, so no plugin method is taken as supported.
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.util.Log;

public class PluginManager {
    private static final String TAG = "PluginManager";

    /**
     * Plugin SDK version of a device without the plugin framework.
     */
    private static final int NO_PLUGIN_SDK = 0;

    public static void init(Context context) {
        Log.i(TAG, "init: no plugin framework on this device");
    }

    public static int getPluginSdkVersionCode() {
        return NO_PLUGIN_SDK;
    }
}
