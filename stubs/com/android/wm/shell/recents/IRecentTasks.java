/*
 * Stand-in for the window manager shell's IRecentTasks binder interface (AIDL style). The shell's remote
 * protocol is not available, so only a binder that lives in this process resolves to an interface.
 */
package com.android.wm.shell.recents;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRecentTasks extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.recents.IRecentTasks";

    abstract class Stub extends Binder implements IRecentTasks {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRecentTasks asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRecentTasks ? (IRecentTasks) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
