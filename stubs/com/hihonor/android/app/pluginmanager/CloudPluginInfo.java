/*
 * Stand-in for the device OS framework's plugin manager: CloudPluginInfo, a plugin version the
 * cloud offers.
 */
package com.hihonor.android.app.pluginmanager;

public class CloudPluginInfo {
    private final String mPluginName;
    private final int mVersionCode;

    public CloudPluginInfo(String pluginName, int versionCode) {
        mPluginName = pluginName;
        mVersionCode = versionCode;
    }

    public String getPluginName() {
        return mPluginName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String toString() {
        return "CloudPluginInfo{" + mPluginName + ", " + mVersionCode + "}";
    }
}
