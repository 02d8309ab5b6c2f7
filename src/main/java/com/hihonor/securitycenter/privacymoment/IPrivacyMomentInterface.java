/*
 * Binder client for a remote service with a single call, exitPrivacyMoment. asInterface turns an
 * IBinder into this interface: a same-process object that implements it is returned directly, and
 * anything else is wrapped in a Proxy. The Proxy writes the interface token into a Parcel and
 * sends transaction code 1. If the remote side does not handle that transaction and a default
 * implementation sits in sDefaultImpl, the call goes to that default instead.
 */
package com.hihonor.securitycenter.privacymoment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrivacyMomentInterface extends IInterface {
    void exitPrivacyMoment() throws RemoteException;

    public static abstract class Stub extends Binder implements IPrivacyMomentInterface {
        public Stub() {
        }

        public static IPrivacyMomentInterface asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.hihonor.securitycenter.privacymoment.IPrivacyMomentInterface");
            if (iin == null || !(iin instanceof IPrivacyMomentInterface)) {
                return new Stub.Proxy(obj);
            }
            return (IPrivacyMomentInterface) iin;
        }

        public static class Proxy implements IPrivacyMomentInterface {
            public static IPrivacyMomentInterface sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void exitPrivacyMoment() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.hihonor.securitycenter.privacymoment.IPrivacyMomentInterface");
                    // transact returns false only when the code is not handled. The fallback is
                    // used only in that case and only if a default exists; otherwise readException
                    // rethrows any exception the remote wrote into the reply.
                    if (this.mRemote.transact(1, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().exitPrivacyMoment();
                    }
                } finally {
                    // Both parcels come from a shared pool and are recycled in finally, so a
                    // thrown RemoteException does not leak them.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static IPrivacyMomentInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

    }
}
