/*
 * Defines a Binder interface for forwarding a drop-down touch gesture as MotionEvents through
 * three calls: firstMove with two events, then move and end with one each. Callers get an instance
 * through Stub.asInterface, which returns a same-process object directly or wraps a remote binder
 * in a Proxy. For each call the Proxy writes the interface token and each event behind a presence
 * flag, then makes a blocking transact. If the remote does not handle the code, it falls back to
 * an optional static default implementation.
 */
package com.hihonor.systemui;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

/**
 * 下拉手势输入接口
 */
public interface IDesktopDropDownGesture extends IInterface {
    /**
     * firstmove
     *
     * @param event event
     * @param move  moved
     * @throws RemoteException remotecatch
     */
    void firstMove(MotionEvent event, MotionEvent move)
            throws RemoteException;

    /**
     * move
     *
     * @param event event
     * @throws RemoteException remotecatch
     */
    void move(MotionEvent event) throws RemoteException;

    /**
     * end
     *
     * @param event event
     * @throws RemoteException remotecatch
     */
    void end(MotionEvent event) throws RemoteException;

    /**
     * Binder stub of the drop down gesture interface.
     */
    abstract class Stub extends Binder implements IDesktopDropDownGesture {
        /**
         * The token written at the head of every request, and the key under which a local
         * implementation is looked up.
         */
        private static final String DESCRIPTOR = "com.hihonor.systemui.IDesktopDropDownGesture";

        /**
         * Transaction codes 1 to 3 select firstMove, move and end; the receiver must use the same
         * numbers.
         */
        static final int TRANSACTION_FIRST_MOVE = 0x1;

        static final int TRANSACTION_MOVE = 0x2;

        static final int TRANSACTION_END = 0x3;

        /**
         * Cast an IBinder object into an IDesktopDropDownGesture interface, generating
         * a proxy if needed.
         *
         * @param obj obj
         * @return IDesktopDropDownGesture
         */
        public static IDesktopDropDownGesture asInterface(IBinder obj) {
            // A null binder gives null, not a proxy.
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the implementation is in this process, so it is used
            // directly without parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDesktopDropDownGesture))) {
                return ((IDesktopDropDownGesture) iin);
            }
            return new Stub.Proxy(obj);
        }

        /**
         * Returns the default implementation, or null if the default
         * implementation was not set.
         *
         * @return default implementation
         */
        public static IDesktopDropDownGesture getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        /**
         * Proxy class.
         */
        public static class Proxy implements IDesktopDropDownGesture {
            /**
             * Static fallback shared by all proxies, consulted only when transact returns false;
             * it stays null unless assigned.
             */
            public static IDesktopDropDownGesture sDefaultImpl;

            /**
             * The binder that every call is sent through; asBinder hands back this same object.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void firstMove(MotionEvent event, MotionEvent moved)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Each nullable event is preceded by a flag, either 1 followed by the event's
                    // parcel form or 0 alone, so the reader knows whether an event follows. For
                    // example, a present event with a null moved writes 1, the event data, then 0.
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (moved != null) {
                        data.writeInt(1);
                        moved.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocking call with flags 0; the caller waits until the remote has finished
                    // handling the event.
                    boolean status = mRemote.transact(Stub.TRANSACTION_FIRST_MOVE, data, reply, 0);
                    // Redirects to the default implementation only when the code was unhandled and
                    // a default is set.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().firstMove(event, moved);
                        return;
                    }
                    // Surfaces any exception the remote wrote; no other reply data is expected.
                    reply.readException();
                } finally {
                    // Both parcels are recycled on every exit path, including the early fallback
                    // return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void move(MotionEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_MOVE, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().move(event);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void end(MotionEvent event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (event != null) {
                        data.writeInt(1);
                        event.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean status = mRemote.transact(Stub.TRANSACTION_END, data, reply, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().end(event);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
