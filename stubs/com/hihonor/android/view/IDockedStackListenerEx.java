/*
 * Stand-in for the device OS framework's docked stack listener base. Subclasses override the
 * callback; the base takes no action, as a listener base does.
 */
package com.hihonor.android.view;

import android.os.RemoteException;

public abstract class IDockedStackListenerEx {
    public void onDockedStackExistsChanged(boolean exists) throws RemoteException {
        // Listener default: subclasses act on the change.
    }
}
