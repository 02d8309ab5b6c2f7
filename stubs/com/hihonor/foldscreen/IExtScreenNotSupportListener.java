/*
 * Stand-in for the fold-screen tips app's listener binder interface (AIDL style). That app's remote protocol is not available here, so only a
 * binder living in this process resolves to an interface.
 */
package com.hihonor.foldscreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IExtScreenNotSupportListener extends IInterface {
    String DESCRIPTOR = "com.hihonor.foldscreen.IExtScreenNotSupportListener";

    void onButtonPressed() throws RemoteException;

    void onShowing(boolean isShowing) throws RemoteException;

    void onTimeOut() throws RemoteException;

    void onGestureBack() throws RemoteException;

    void onScreenDisplayModeChange() throws RemoteException;

    void onPhoneOut() throws RemoteException;

    void onError() throws RemoteException;

    abstract class Stub extends Binder implements IExtScreenNotSupportListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExtScreenNotSupportListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IExtScreenNotSupportListener ? (IExtScreenNotSupportListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
