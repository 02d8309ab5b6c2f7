/*
 * Stand-in for the global search app's gesture callback binder interface (AIDL style). That app's remote protocol is not available here, so only a
 * binder living in this process resolves to an interface.
 */
package com.hihonor.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGlobalCallback extends IInterface {
    String DESCRIPTOR = "com.hihonor.search.IGlobalCallback";

    void callbackFirstDistance(int firstDistance) throws RemoteException;

    void callbackFinish() throws RemoteException;

    abstract class Stub extends Binder implements IGlobalCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGlobalCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IGlobalCallback ? (IGlobalCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
