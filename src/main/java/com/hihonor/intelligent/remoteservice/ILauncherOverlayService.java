/*
 * Client side of a Binder interface for driving an overlay: open and close it, forward a scroll
 * gesture as start, move and end, report window attach and detach, and send generic invocations.
 * Stub.asInterface turns an IBinder into an ILauncherOverlayService, either the local object or a
 * Proxy. Each Proxy method writes the interface token, then its arguments, into a fresh Parcel and
 * sends it with its own code (1 to 8) and flag 1, IBinder.FLAG_ONEWAY. No reply is passed, so the
 * caller does not wait. windowAttached also passes an ILauncherOverlayCallback binder, so the
 * receiving side has a channel to call back on.
 */
package com.hihonor.intelligent.remoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.WindowManager;

public interface ILauncherOverlayService extends IInterface {
    void closeOverlay(int i) throws RemoteException;

    void endScroll(MotionEvent motionEvent) throws RemoteException;

    void invoke(int i, Bundle bundle) throws RemoteException;

    void onScroll(MotionEvent motionEvent, float f) throws RemoteException;

    void openOverlay(int i, Bundle bundle) throws RemoteException;

    void startScroll(MotionEvent motionEvent) throws RemoteException;

    void windowAttached(WindowManager.LayoutParams layoutParams, ILauncherOverlayCallback iLauncherOverlayCallback, int i) throws RemoteException;

    void windowDetached() throws RemoteException;

    public static abstract class Stub extends Binder implements ILauncherOverlayService {
        /**
         * A null binder gives null. If the binder was attached in this process under the same
         * descriptor, the local object is cast and returned, and calls skip parceling. Otherwise
         * each call wraps the binder in a new Proxy.
         */
        public static ILauncherOverlayService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ILauncherOverlayService)) {
                return new Proxy(iBinder);
            }
            return (ILauncherOverlayService) queryLocalInterface;
        }

        public static class Proxy implements ILauncherOverlayService {
            /**
             * The fallback, read through Stub.getDefaultImpl and shared by every Proxy instance. A
             * method uses it only when its transact returns false.
             */
            public static ILauncherOverlayService sDefaultImpl;
            /**
             * The binder every call is sent to. asBinder also returns it, so passing a Proxy on
             * passes the original binder.
             */
            public IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Code 1. Wire order is the token, then a presence flag with the LayoutParams (or just
             * 0 for null), then the callback's binder (null when no callback), then the int. The
             * receiver must read in this same order.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void windowAttached(WindowManager.LayoutParams layoutParams, ILauncherOverlayCallback iLauncherOverlayCallback, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    // Nullable parcelables get a leading 1 or 0, so the reader knows whether
                    // object data follows.
                    if (layoutParams != null) {
                        data.writeInt(1);
                        layoutParams.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iLauncherOverlayCallback != null ? iLauncherOverlayCallback.asBinder() : null);
                    data.writeInt(i);
                    // The call is repeated on the default implementation, with the same arguments,
                    // only when transact returns false and a default is set. With no default,
                    // nothing more happens.
                    if (!this.mRemote.transact(1, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().windowAttached(layoutParams, iLauncherOverlayCallback, i);
                    }
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws RemoteException.
                    data.recycle();
                }
            }

            /**
             * Code 2. Carries only the interface token.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void windowDetached() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    // Same fallback rule as the other methods, written as an early return when
                    // transact succeeds or no default exists.
                    if (this.mRemote.transact(2, data, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().windowDetached();
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 3. The int comes before the optional Bundle. For example, openOverlay(0, null)
             * writes the token, then 0, then 0.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void openOverlay(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    data.writeInt(i);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(3, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().openOverlay(i, bundle);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 4. The token is followed only by the MotionEvent with its presence flag.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void startScroll(MotionEvent motionEvent) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    if (motionEvent != null) {
                        data.writeInt(1);
                        motionEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(4, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().startScroll(motionEvent);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 5. The float is written after the event data. With a null event the parcel
             * holds the token, 0, then the float.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void onScroll(MotionEvent motionEvent, float f) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    if (motionEvent != null) {
                        data.writeInt(1);
                        motionEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeFloat(f);
                    if (!this.mRemote.transact(5, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onScroll(motionEvent, f);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 6. Same layout as startScroll, so only the code separates the two.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void endScroll(MotionEvent motionEvent) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    if (motionEvent != null) {
                        data.writeInt(1);
                        motionEvent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(6, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().endScroll(motionEvent);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 7. The token and the int only.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void closeOverlay(int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    data.writeInt(i);
                    if (!this.mRemote.transact(7, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().closeOverlay(i);
                    }
                } finally {
                    data.recycle();
                }
            }

            /**
             * Code 8. Same layout as openOverlay, so the receiver tells them apart by code alone.
             */
            @Override // com.hihonor.intelligent.remoteservice.ILauncherOverlayService
            public void invoke(int i, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.hihonor.intelligent.remoteservice.ILauncherOverlayService");
                    data.writeInt(i);
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(8, data, null, 1) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().invoke(i, bundle);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Returns the static fallback stored on Proxy. While it is null, a transact that returns
         * false leads to no further call.
         */
        public static ILauncherOverlayService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
