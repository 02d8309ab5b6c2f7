/*
 * Stand-in for the game center app's desktop apps binder interface (AIDL style). That app's remote protocol is not available here, so only a
 * binder living in this process resolves to an interface.
 */
package com.hihonor.gamecenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDesktopAppsService extends IInterface {
    String DESCRIPTOR = "com.hihonor.gamecenter.IDesktopAppsService";

    void handDownload(String action, String packageName, int command) throws RemoteException;

    abstract class Stub extends Binder implements IDesktopAppsService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDesktopAppsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDesktopAppsService ? (IDesktopAppsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
