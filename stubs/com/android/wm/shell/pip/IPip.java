/*
 * Stand-in for the window manager shell's IPip binder interface (AIDL style). The shell's remote
 * protocol is not available, so only a binder that lives in this process resolves to an interface.
 */
package com.android.wm.shell.pip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IPip extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.pip.IPip";

    abstract class Stub extends Binder implements IPip {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPip asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPip ? (IPip) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
