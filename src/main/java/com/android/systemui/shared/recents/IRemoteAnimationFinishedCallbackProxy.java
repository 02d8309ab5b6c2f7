package com.android.systemui.shared.recents;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the launcher that a remote animation SystemUI handed to it has finished.
 */
public interface IRemoteAnimationFinishedCallbackProxy extends IInterface {
    String DESCRIPTOR = "com.android.systemui.shared.recents.IRemoteAnimationFinishedCallbackProxy";

    /**
     * The animation is over; SystemUI may release its surfaces.
     */
    void onAnimationFinished() throws RemoteException;

    /**
     * The receiving side: calls arriving over the binder are handed to the methods.
     */
    abstract class Stub extends Binder implements IRemoteAnimationFinishedCallbackProxy {
        static final int TRANSACTION_onAnimationFinished = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface over a binder: the local object, or a proxy that calls across processes.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static IRemoteAnimationFinishedCallbackProxy asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IRemoteAnimationFinishedCallbackProxy) {
                return (IRemoteAnimationFinishedCallbackProxy) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onAnimationFinished: {
                    onAnimationFinished();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The calling side: each call is written to a parcel and sent over the binder.
         */
        private static class Proxy implements IRemoteAnimationFinishedCallbackProxy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAnimationFinished() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onAnimationFinished, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
