/*
 * Defines a Binder interface for gesture calls to a control center. It has a Stub that hands out
 * either a local object or a Proxy that turns each call into a Parcel transaction.
 * Stub.asInterface returns the in-process object when the binder carries this descriptor, and
 * otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token and its
 * arguments, sends a numbered transaction, then reads any remote exception from the reply. If
 * transact returns false and the shared static sDefaultImpl is set, the call goes to that object
 * instead.
 */
package com.hihonor.controlcenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControlCenterGesture extends IInterface {
    boolean getControlCenterHotFlag() throws RemoteException;

    void onInputEvent(int action, float x, float y) throws RemoteException;

    void onStartEnterAnimatorEvent() throws RemoteException;

    public abstract class Stub extends Binder implements IControlCenterGesture {
        public static IControlCenterGesture asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // This descriptor must match the token each proxy method writes. If no local object of
            // this type is found, a Proxy is created.
            IInterface localInterface = iBinder.queryLocalInterface("com.hihonor.controlcenter.IControlCenterGesture");
            if (localInterface == null || !(localInterface instanceof IControlCenterGesture)) {
                return new Proxy(iBinder);
            }
            return (IControlCenterGesture) localInterface;
        }

        public static IControlCenterGesture getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IControlCenterGesture {
            /**
             * This static is shared by every Proxy and read through Stub.getDefaultImpl. It is
             * consulted only when transact returns false.
             */
            public static IControlCenterGesture sDefaultImpl;
            public IBinder mRemote;

            @Override // com.hihonor.controlcenter.IControlCenterGesture, android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.hihonor.controlcenter.IControlCenterGesture
            public void onInputEvent(int action, float x, float y) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.controlcenter.IControlCenterGesture");
                    data.writeInt(action);
                    data.writeFloat(x);
                    data.writeFloat(y);
                    // Codes 1, 2 and 3 select onInputEvent, onStartEnterAnimatorEvent and
                    // getControlCenterHotFlag. Arguments are written in the order action, x, y.
                    // Flag 0 makes a blocking call that waits for the reply.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onInputEvent(action, x, y);
                    }
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.controlcenter.IControlCenterGesture
            public void onStartEnterAnimatorEvent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.controlcenter.IControlCenterGesture");
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onStartEnterAnimatorEvent();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.controlcenter.IControlCenterGesture
            public boolean getControlCenterHotFlag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("com.hihonor.controlcenter.IControlCenterGesture");
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // The boolean comes back as an int: any nonzero value, such as 1, gives
                        // true, and 0 gives false.
                        if (reply.readInt() != 0) {
                            result = true;
                        }
                        return result;
                    }
                    // Because this return is inside try, the finally block still recycles both
                    // parcels before the delegate's result reaches the caller.
                    return Stub.getDefaultImpl().getControlCenterHotFlag();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
