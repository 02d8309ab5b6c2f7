/*
 * Stand-in for the device OS framework's fold display mode binder listener (AIDL style).
 */
package com.hihonor.android.fsm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IFoldDisplayModeListener extends IInterface {
    void onScreenDisplayModeChange(int mode);

    abstract class Stub extends Binder implements IFoldDisplayModeListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
