/*
 * Stand-in for the window manager shell's IDesktopMode binder interface (AIDL style). The shell's remote
 * protocol is not available, so only a binder that lives in this process resolves to an interface.
 */
package com.android.wm.shell.desktopmode;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IDesktopMode extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.desktopmode.IDesktopMode";

    abstract class Stub extends Binder implements IDesktopMode {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDesktopMode asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDesktopMode ? (IDesktopMode) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
