/*
 * Stand-in for the device OS framework's game observer binder interface (AIDL style).
 */
package com.hihonor.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGameObserver extends IInterface {
    void onGameListChanged() throws RemoteException;

    void onGameStatusChanged(String packageName, int event) throws RemoteException;

    abstract class Stub extends Binder implements IGameObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
