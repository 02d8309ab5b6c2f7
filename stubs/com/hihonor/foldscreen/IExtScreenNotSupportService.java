/*
 * Stand-in for the fold-screen tips app's service binder interface (AIDL style). That app's remote protocol is not available here, so only a
 * binder living in this process resolves to an interface.
 */
package com.hihonor.foldscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtScreenNotSupportService extends IInterface {
    String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportService";

    void show(android.os.Bundle data, IExtScreenNotSupportListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IExtScreenNotSupportService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExtScreenNotSupportService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IExtScreenNotSupportService ? (IExtScreenNotSupportService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
