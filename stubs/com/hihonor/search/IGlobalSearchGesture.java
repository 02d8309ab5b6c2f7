/*
 * Stand-in for the global search app's gesture binder interface (AIDL style). That app's remote protocol is not available here, so only a
 * binder living in this process resolves to an interface.
 */
package com.hihonor.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGlobalSearchGesture extends IInterface {
    String DESCRIPTOR = "com.hihonor.search.IGlobalSearchGesture";

    void move(int offset, float velocity, boolean isSearchStart) throws RemoteException;

    void end(int isEnterSearch) throws RemoteException;

    void registerCallback(IGlobalCallback callback) throws RemoteException;

    void unregisterCallback(IGlobalCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IGlobalSearchGesture {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalSearchGesture asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGlobalSearchGesture ? (IGlobalSearchGesture) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
