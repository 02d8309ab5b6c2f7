package com.hihonor.aipluginengine.pdk.update.plugin;

import android.os.RemoteException;

import com.hihonor.aipluginengine.pdk.update.plugin.data.NotificationResult;

/**
 * Receives the result of a plugin package install or uninstall.
 */
public interface IPluginPkgNotificationCallback {
    void onResult(NotificationResult result) throws RemoteException;
}
