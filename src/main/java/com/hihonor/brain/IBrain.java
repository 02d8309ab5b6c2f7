/*
 * Binder interface with one call, executeTrigger, which sends a parameter map and an optional
 * result callback binder to the remote side. Stub.asInterface returns the local object when the
 * binder lives in this process, and otherwise wraps it in Proxy, which marshals the call into a
 * parcel. A static default implementation, if one is set, is used when the remote side does not
 * handle the transaction.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 快速执行事件流的触发入口类
 */
public interface IBrain extends IInterface
{
    void executeTrigger(Map params, IBrainCallback callback) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IBrain
    {
        private static final String DESCRIPTOR = "com.hihonor.brain.IBrain";
        /**
         * Cast an IBinder object into an com.hihonor.brain.IBrain interface,
         * generating a proxy if needed.
         */
        public static IBrain asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IBrain))) {
                return ((IBrain)iin);
            }
            return new IBrain.Stub.Proxy(obj);
        }
        /**
         * The service must dispatch this same code for executeTrigger.
         */
        static final int TRANSACTION_executeTrigger = (IBinder.FIRST_CALL_TRANSACTION + 0);
        public static IBrain getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
        public static class Proxy implements IBrain
        {
            public IBinder mRemote;
            public Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            /**
             * 发起触发，逻辑封装在IBrain
             */
            @Override
            public void executeTrigger(Map params, IBrainCallback callback) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The write order (token, map, callback binder) must match the order the
                    // service reads in. A null callback is sent as a null binder.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(params);
                    _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
                    // Flag 0 makes the call synchronous, so it returns after the remote method
                    // finishes.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_executeTrigger, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().executeTrigger(params, callback);
                        return;
                    }
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    // Both parcels are recycled in finally, also when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public static IBrain sDefaultImpl;
        }
    }
}
