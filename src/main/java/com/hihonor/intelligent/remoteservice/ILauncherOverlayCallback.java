/*
 * Declares a Binder callback with three one-way events: scroll progress, status changes and
 * generic launcher invocations. Stub receives incoming transactions and maps each code to one
 * abstract method, which a subclass implements. Code 1 goes to overlayScrollChanged, 2 to
 * overlayStatusChanged and 3 to invokeLauncher. Any other unlisted code falls back to Binder's own
 * handling.
 */
package com.hihonor.intelligent.remoteservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILauncherOverlayCallback extends IInterface {
    void invokeLauncher(int i, Bundle bundle) throws RemoteException;

    void overlayScrollChanged(float f) throws RemoteException;

    void overlayStatusChanged(int i) throws RemoteException;

    public static abstract class Stub extends Binder implements ILauncherOverlayCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registering under the descriptor string lets queryLocalInterface in the same process
         * return this object directly.
         */
        public Stub() {
            attachInterface(this, "com.hihonor.intelligent.remoteservice.ILauncherOverlayCallback");
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each handled code first calls enforceInterface, which throws if the caller wrote a
            // different interface token. Codes 1 to 3 write nothing into reply.
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 1598968902) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        // This code gets the descriptor string written into reply.
                        reply.writeString("com.hihonor.intelligent.remoteservice.ILauncherOverlayCallback");
                        return true;
                    }
                    data.enforceInterface("com.hihonor.intelligent.remoteservice.ILauncherOverlayCallback");
                    // An int flag comes before the Bundle. Nonzero means a Bundle follows; zero
                    // gives null. The int argument is read first, so the sender must write it
                    // before the flag.
                    invokeLauncher(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                data.enforceInterface("com.hihonor.intelligent.remoteservice.ILauncherOverlayCallback");
                overlayStatusChanged(data.readInt());
                return true;
            }
            data.enforceInterface("com.hihonor.intelligent.remoteservice.ILauncherOverlayCallback");
            overlayScrollChanged(data.readFloat());
            return true;
        }
    }
}
