/*
 * Stand-in for the device OS framework's plugin manager: PluginUpdateManager. This device has no
 * plugin update service: every install task fails at once through its listener (negative state).
 */
package com.hihonor.android.app.pluginmanager;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginUpdateManager {
    private static final String TAG = "PluginUpdateManager";
    private static final int STATE_NO_SERVICE = -1;
    private static volatile PluginUpdateManager sInstance;

    private final AtomicInteger mNextTaskId = new AtomicInteger(1);

    private PluginUpdateManager() {
    }

    public static PluginUpdateManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginUpdateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the task id; the task fails at once as no update service exists.
     */
    public int startInstall(List<String> pluginNames, int installType, IPluginUpdateStateListener listener) {
        int taskId = mNextTaskId.getAndIncrement();
        Log.w(TAG, "startInstall " + pluginNames + ": no plugin update service on this device");
        if (listener != null) {
            try {
                listener.onStatus(taskId, STATE_NO_SERVICE, "no plugin update service");
            } catch (RemoteException e) {
                Log.e(TAG, "startInstall: listener failed", e);
            }
        }
        return taskId;
    }

    /**
     * Returns the task id; the task fails at once as no update service exists.
     */
    public int startUninstall(List<String> pluginNames, IPluginUpdateStateListener listener) {
        int taskId = mNextTaskId.getAndIncrement();
        Log.w(TAG, "startUninstall " + pluginNames + ": no plugin update service on this device");
        if (listener != null) {
            try {
                listener.onStatus(taskId, STATE_NO_SERVICE, "no plugin update service");
            } catch (RemoteException e) {
                Log.e(TAG, "startUninstall: listener failed", e);
            }
        }
        return taskId;
    }
}
