/*
 * Client-side Binder interface for fetching launcher setup data from a remote service: raw layout
 * bytes via transaction 1 and a list of task entries via transaction 2. asInterface yields either
 * the in-process implementation or a Proxy. Each Proxy method writes the interface token,
 * transacts and then reads the reply. When transact returns false and the static sDefaultImpl is
 * set, the method returns the default implementation's result instead of reading the reply.
 */
package com.hihonor.appmarket.oobe.app.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IOOBELauncherInterface extends IInterface {
    byte[] getLayoutData() throws RemoteException;

    List<OOBELauncherTaskInfo> getOOBETaskInfo() throws RemoteException;

    public static abstract class Stub extends Binder implements IOOBELauncherInterface {

        public static class Proxy implements IOOBELauncherInterface {
            /**
             * Fallback shared by all proxies, consulted through Stub.getDefaultImpl only when a
             * transaction is not handled.
             */
            public static IOOBELauncherInterface sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public byte[] getLayoutData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.appmarket.oobe.app.aidl.IOOBELauncherInterface");
                    // The reply is read when the transaction was handled or when no default
                    // implementation exists.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // createByteArray returns null if the service wrote a null array.
                        return reply.createByteArray();
                    }
                    return Stub.getDefaultImpl().getLayoutData();
                } finally {
                    // Recycling in finally returns both pooled parcels on every path, including
                    // the fallback return.
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<OOBELauncherTaskInfo> getOOBETaskInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.appmarket.oobe.app.aidl.IOOBELauncherInterface");
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Entries are rebuilt through OOBELauncherTaskInfo.CREATOR, so their field
                        // order must match that class's writeToParcel.
                        return reply.createTypedArrayList(OOBELauncherTaskInfo.CREATOR);
                    }
                    return Stub.getDefaultImpl().getOOBETaskInfo();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static IOOBELauncherInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static IOOBELauncherInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.appmarket.oobe.app.aidl.IOOBELauncherInterface");
            // Any object that is not an IOOBELauncherInterface is treated as remote and wrapped in
            // a Proxy.
            if (localInterface == null || !(localInterface instanceof IOOBELauncherInterface)) {
                return new Proxy(iBinder);
            }
            return (IOOBELauncherInterface) localInterface;
        }
    }
}
