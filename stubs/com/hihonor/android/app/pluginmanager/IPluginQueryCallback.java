/*
 * Stand-in for the device OS framework's plugin manager: IPluginQueryCallback, the binder callback
 * of a cloud plugin query.
 */
package com.hihonor.android.app.pluginmanager;

import android.os.Binder;
import android.os.IInterface;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

public interface IPluginQueryCallback extends IInterface {
    void onResult(int statusCode, List<CloudPluginInfo> list) throws RemoteException;

    void onStatus(int taskId, int state, String statusMsg) throws RemoteException;

    /**
     * Local side of the callback: the binder is the object itself.
     */
    abstract class Stub extends Binder implements IPluginQueryCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
