/*
 * Stand-in for the device OS framework's plugin manager: PluginLoader. It loads a plugin split of
 * the calling app by its name: the split's entry class, com.hihonor.android.launcher.NAME.impl.
 * PluginEntryImpl, from the split's class loader, when that class is a plugin (IPlugin). A name with
 * no split, or whose entry is no plugin, loads nothing (null). It keeps no plugin info.
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.util.Log;

public class PluginLoader {
    private static final String TAG = "PluginLoader";

    private static final String PLUGIN_ENTRY = "com.hihonor.android.launcher.%s.impl.PluginEntryImpl";

    public static IPlugin loadPlugin(Context context, String pluginName) {
        try {
            Object entry = context.createContextForSplit(pluginName).getClassLoader()
                    .loadClass(String.format(PLUGIN_ENTRY, pluginName)).getDeclaredConstructor().newInstance();
            return entry instanceof IPlugin ? (IPlugin) entry : null;
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            Log.w(TAG, "loadPlugin " + pluginName + ": no such plugin split: " + e);
            return null;
        }
    }

    public static String getPluginInfo(String pluginName) {
        return null;
    }
}
