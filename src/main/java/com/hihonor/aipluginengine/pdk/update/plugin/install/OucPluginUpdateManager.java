package com.hihonor.aipluginengine.pdk.update.plugin.install;

import android.content.Context;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;
import com.hihonor.android.app.pluginmanager.IPluginUpdateStateListener;
import com.hihonor.android.app.pluginmanager.PluginUpdateManager;

import java.util.List;

/**
 * Installs and uninstalls plugin packages through the system's plugin update service; states
 * arrive at the listener (0 success, negative failure).
 */
public class OucPluginUpdateManager {
    private static final String TAG = "OucPluginUpdateManager";

    /**
     * Install types of the update service: download over any network, or over Wi-Fi only.
     */
    private static final int INSTALL_TYPE_ANY_NETWORK = 0;

    private static final int INSTALL_TYPE_WIFI_ONLY = 1;

    private final PluginUpdateManager updateManager;

    public OucPluginUpdateManager(Context context) {
        updateManager = PluginUpdateManager.getInstance(context);
    }

    /**
     * @return the task id of the update service
     */
    public int startInstall(List<String> pluginNames, IPluginUpdateStateListener listener, boolean needWifiNet) {
        RunLog.i(TAG, "startInstall " + pluginNames + ", needWifiNet = " + needWifiNet);
        return updateManager.startInstall(pluginNames,
            needWifiNet ? INSTALL_TYPE_WIFI_ONLY : INSTALL_TYPE_ANY_NETWORK, listener);
    }

    /**
     * @return the task id of the update service
     */
    public int startUninstall(List<String> pluginNames, IPluginUpdateStateListener listener) {
        RunLog.i(TAG, "startUninstall " + pluginNames);
        return updateManager.startUninstall(pluginNames, listener);
    }
}
