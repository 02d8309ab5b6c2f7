/*
 * Binder callback interface with one method that takes a RespData. Stub is the receiving side: its
 * constructor registers the object under the descriptor string, and onTransact unpacks incoming
 * calls and hands them to callback.
 */
package com.hihonor.popularapps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
    void callback(RespData result);

    abstract class Stub extends Binder implements IRemoteCallback {

        public Stub() {
            this.attachInterface(this, "com.hihonor.popularapps.aidl.IRemoteCallback");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered by writing the descriptor into the reply, which lets the
            // caller check which interface the binder implements.
            if (code == 1598968902) {
                reply.writeString("com.hihonor.popularapps.aidl.IRemoteCallback");
                return true;
            } else if (code == 1) {
                data.enforceInterface("com.hihonor.popularapps.aidl.IRemoteCallback");
                RespData result;
                // A leading 0 flags a null RespData; otherwise the parceled object follows.
                if (0 != data.readInt()) {
                    result = RespData.CREATOR.createFromParcel(data);
                } else {
                    result = null;
                }

                this.callback(result);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
