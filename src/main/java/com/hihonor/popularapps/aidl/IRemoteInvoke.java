/*
 * Binder interface with a synchronous call that returns RespData and an asynchronous call that
 * returns nothing and takes an IRemoteCallback. Stub.asInterface turns an IBinder into an
 * IRemoteInvoke: it returns the local object when the binder is registered in this process and a
 * Proxy otherwise. Proxy marshals each call into a Parcel holding the descriptor token, a null
 * flag and the request. It sends that with transaction code 1 for syncCall or 2 for asyncCall, and
 * falls back to a registered default implementation when the transaction is not handled.
 */
package com.hihonor.popularapps.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteInvoke extends IInterface {
    void asyncCall(ReqData req, IRemoteCallback callback) throws RemoteException;

    RespData syncCall(ReqData req) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteInvoke {
        public Stub() {
        }

        public static IRemoteInvoke asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.hihonor.popularapps.aidl.IRemoteInvoke");
                // queryLocalInterface returns non-null only for a same-process binder registered
                // under this descriptor, so such calls skip marshalling.
                return (iin != null && iin instanceof IRemoteInvoke) ? (IRemoteInvoke) iin : new Proxy(obj);
            }
        }

        public static IRemoteInvoke getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IRemoteInvoke {
            /**
             * Public fallback used only when transact returns false; null means there is no
             * fallback.
             */
            public static IRemoteInvoke sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void asyncCall(ReqData req, IRemoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.hihonor.popularapps.aidl.IRemoteInvoke");
                    if (req != null) {
                        _data.writeInt(1);
                        req.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // The callback travels as a binder so the remote side can call back into this
                    // process; a null callback is sent as a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Transaction code 2 selects asyncCall, and the receiver must use the same
                    // number.
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    getDefaultImpl().asyncCall(req, callback);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public RespData syncCall(ReqData req) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                RespData _result;
                try {
                    _data.writeInterfaceToken("com.hihonor.popularapps.aidl.IRemoteInvoke");
                    if (req != null) {
                        _data.writeInt(1);
                        req.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    if (_status || getDefaultImpl() == null) {
                        _reply.readException();
                        // After the exception header, the reply holds an int flag (0 for null),
                        // followed by the RespData when the flag is nonzero.
                        if (0 != _reply.readInt()) {
                            _result = RespData.CREATOR.createFromParcel(_reply);
                        } else {
                            _result = null;
                        }

                        return _result;
                    }

                    _result = getDefaultImpl().syncCall(req);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }
}
