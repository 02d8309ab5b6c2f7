/*
 * Stand-in for the device OS framework's plugin manager: IPluginUpdateStateListener, the binder
 * callback of a plugin install or uninstall task (state 0 success, negative failure).
 */
package com.hihonor.android.app.pluginmanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPluginUpdateStateListener extends IInterface {
    void onProgress(int taskId, int progress) throws RemoteException;

    void onStatus(int taskId, int state, String statusMsg) throws RemoteException;

    /**
     * Local side of the listener: the binder is the object itself.
     */
    abstract class Stub extends Binder implements IPluginUpdateStateListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
