/*
 * Defines the binder contract for screen pinning, accessibility button, navigation bar,
 * outer-screen card and launch animation requests between two processes, with a Stub that receives
 * calls and a Proxy that makes them. Stub.asInterface gives the object itself in the same process
 * and a Proxy otherwise. Every Proxy method writes the interface token and its arguments in
 * declaration order and then blocks on a synchronous transact. Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the matching abstract method and writes an empty
 * success reply. The transaction codes and argument orders must match on both sides.
 */
package com.android.systemui.shared.recents;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.RemoteAnimationTarget;

/**
 * What the launcher calls on SystemUI, through the binder SystemUI hands over in onInitialize.
 */
public interface ISystemUiProxy extends IInterface {
    /**
     * Written first into each request and checked by enforceInterface on receipt; it also answers
     * INTERFACE_TRANSACTION, so both processes must use the identical string.
     */
    String DESCRIPTOR = "com.android.systemui.shared.recents.ISystemUiProxy";

    /**
     * Ends screen pinning.
     */
    void stopScreenPinning() throws RemoteException;

    /**
     * Updates the full-screen gesture button.
     */
    void updateFullScreenButton(boolean disappearImmediately) throws RemoteException;

    /**
     * The accessibility button of the display was clicked.
     */
    void notifyAccessibilityButtonClicked(int displayId) throws RemoteException;

    /**
     * The accessibility button was long clicked.
     */
    void notifyAccessibilityButtonLongClicked() throws RemoteException;

    /**
     * The windows of the app launch animation now running.
     */
    void setAppLaunchRemoteTargets(RemoteAnimationTarget[] targets) throws RemoteException;

    /**
     * Stops the system action of the search screen.
     */
    void unregisterSearchScreenSystemAction(int action) throws RemoteException;

    /**
     * A card of the outer screen was entered.
     */
    void outScreenCardEntered(String packageName) throws RemoteException;

    /**
     * The card of the outer screen was left.
     */
    void outScreenCardExited(String packageName) throws RemoteException;

    /**
     * The text colour of the outer screen clock changed.
     */
    void outScreenTimeColorChanged(int color) throws RemoteException;

    /**
     * Fades the back button of the navigation bar.
     */
    void setBackButtonAlpha(float alpha, boolean animate) throws RemoteException;

    /**
     * Pins the task to the screen.
     */
    void startScreenPinning(int taskId) throws RemoteException;

    /**
     * The receiving side: calls arriving over the binder are handed to the methods.
     */
    abstract class Stub extends Binder implements ISystemUiProxy {
        /**
         * Codes run from FIRST_CALL_TRANSACTION + 0 to + 10 in declaration order; both sides must
         * share these numbers, and inserting a method shifts every code after it.
         */
        static final int TRANSACTION_stopScreenPinning = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_updateFullScreenButton = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_notifyAccessibilityButtonClicked = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_notifyAccessibilityButtonLongClicked = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setAppLaunchRemoteTargets = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterSearchScreenSystemAction = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_outScreenCardEntered = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_outScreenCardExited = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_outScreenTimeColorChanged = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setBackButtonAlpha = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_startScreenPinning = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it, letting
            // asInterface return it directly to callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface over a binder: the local object, or a proxy that calls across processes.
         *
         * @param obj the binder
         * @return the interface, or null for a null binder
         */
        public static ISystemUiProxy asInterface(IBinder obj) {
            // A null binder gives null, not a Proxy.
            if (obj == null) {
                return null;
            }
            // Only a Binder living in this process answers with its attached interface; a remote
            // binder answers null.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISystemUiProxy) {
                return (ISystemUiProxy) iin;
            }
            // Any binder that is not a matching local object is wrapped in a new Proxy that
            // parcels each call.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so sending it to another process lets that process reach
            // this object's onTransact.
            return this;
        }

        /**
         * Runs on a binder thread of this process for each incoming call and returns true once the
         * code is handled.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The descriptor query carries no token, so it is answered before the token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // System codes outside the call range are left to the Binder base class.
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > IBinder.LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // A token other than DESCRIPTOR makes this throw SecurityException before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_stopScreenPinning: {
                    // No arguments are read; the token alone makes up the request.
                    stopScreenPinning();
                    // reply is null only for a one-way call; the Proxy here always waits, so the
                    // success header is written for its readException.
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_updateFullScreenButton: {
                    // readBoolean treats any non-zero int as true.
                    boolean disappearImmediately = data.readBoolean();
                    updateFullScreenButton(disappearImmediately);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_notifyAccessibilityButtonClicked: {
                    // displayId arrives as the raw int the caller wrote.
                    int displayId = data.readInt();
                    notifyAccessibilityButtonClicked(displayId);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_notifyAccessibilityButtonLongClicked: {
                    notifyAccessibilityButtonLongClicked();
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setAppLaunchRemoteTargets: {
                    // createTypedArray returns null when the caller sent a null array, otherwise a
                    // new array of the sent length, so zero targets arrive as an empty array.
                    RemoteAnimationTarget[] targets = data.createTypedArray(RemoteAnimationTarget.CREATOR);
                    setAppLaunchRemoteTargets(targets);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_unregisterSearchScreenSystemAction: {
                    // The action value is passed through unchecked.
                    int action = data.readInt();
                    unregisterSearchScreenSystemAction(action);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_outScreenCardEntered: {
                    // readString returns null when the caller wrote a null string, so the method
                    // must accept a null package name.
                    String packageName = data.readString();
                    outScreenCardEntered(packageName);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_outScreenCardExited: {
                    // Same null rule as for entering: the package name may be null.
                    String packageName = data.readString();
                    outScreenCardExited(packageName);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_outScreenTimeColorChanged: {
                    // The colour arrives as one packed int, unchanged.
                    int color = data.readInt();
                    outScreenTimeColorChanged(color);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_setBackButtonAlpha: {
                    // alpha is read before animate, matching the Proxy's write order; no range
                    // check is made on alpha.
                    float alpha = data.readFloat();
                    boolean animate = data.readBoolean();
                    setBackButtonAlpha(alpha, animate);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                case TRANSACTION_startScreenPinning: {
                    // taskId is passed through as written, with no check that the task exists.
                    int taskId = data.readInt();
                    startScreenPinning(taskId);
                    if (reply != null) {
                        reply.writeNoException();
                    }
                    return true;
                }
                default:
                    // Unknown codes inside the call range go to the base class, which returns
                    // false for them.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The calling side: each call is written to a parcel and sent over the binder.
         */
        private static class Proxy implements ISystemUiProxy {
            /**
             * The remote binder every call is sent through; asBinder returns it so the Proxy can
             * be passed on as that same object.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void stopScreenPinning() throws RemoteException {
                // Parcels come from the pool and go back in finally, even when the call throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token goes first, before any argument, because the receiver checks it
                    // first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call block until SystemUI's method has returned; a dead
                    // peer surfaces as a RemoteException.
                    mRemote.transact(TRANSACTION_stopScreenPinning, data, reply, 0);
                    // Rethrows here an exception the receiving side recorded in the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateFullScreenButton(boolean disappearImmediately) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is written as an int, 1 or 0.
                    data.writeBoolean(disappearImmediately);
                    mRemote.transact(TRANSACTION_updateFullScreenButton, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyAccessibilityButtonClicked(int displayId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The display id is the only argument.
                    data.writeInt(displayId);
                    mRemote.transact(TRANSACTION_notifyAccessibilityButtonClicked, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyAccessibilityButtonLongClicked() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_notifyAccessibilityButtonLongClicked, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAppLaunchRemoteTargets(RemoteAnimationTarget[] targets) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null array is written as length -1 and arrives as null; otherwise the
                    // length and each target follow.
                    data.writeTypedArray(targets, 0);
                    mRemote.transact(TRANSACTION_setAppLaunchRemoteTargets, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterSearchScreenSystemAction(int action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The action is sent as a plain int.
                    data.writeInt(action);
                    mRemote.transact(TRANSACTION_unregisterSearchScreenSystemAction, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void outScreenCardEntered(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null and sends it so that readString gives null on the
                    // other side.
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_outScreenCardEntered, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void outScreenCardExited(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same string encoding as for entering, null included.
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_outScreenCardExited, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void outScreenTimeColorChanged(int color) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The colour int is sent as is.
                    data.writeInt(color);
                    mRemote.transact(TRANSACTION_outScreenTimeColorChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBackButtonAlpha(float alpha, boolean animate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // alpha is written before animate; onTransact reads them in this order, so
                    // both must change together.
                    data.writeFloat(alpha);
                    data.writeBoolean(animate);
                    mRemote.transact(TRANSACTION_setBackButtonAlpha, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startScreenPinning(int taskId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The task id is the only argument after the token.
                    data.writeInt(taskId);
                    mRemote.transact(TRANSACTION_startScreenPinning, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
