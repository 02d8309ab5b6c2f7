/*
 * Stand-in for the window manager shell's IShellTransitions binder interface (AIDL style). The shell's remote
 * protocol is not available, so only a binder that lives in this process resolves to an interface.
 */
package com.android.wm.shell.transition;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.window.RemoteTransition;
import android.window.TransitionFilter;

public interface IShellTransitions extends IInterface {
    String DESCRIPTOR = "com.android.wm.shell.transition.IShellTransitions";

    /** The shell plays the transitions the filter matches with the remote transition. */
    void registerRemote(RemoteTransition remoteTransition, TransitionFilter filter) throws RemoteException;

    /** The shell no longer plays any transition with the remote transition. */
    void unregisterRemote(RemoteTransition remoteTransition) throws RemoteException;

    abstract class Stub extends Binder implements IShellTransitions {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShellTransitions asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IShellTransitions ? (IShellTransitions) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
