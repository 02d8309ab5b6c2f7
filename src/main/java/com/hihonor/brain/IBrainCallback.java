/*
 * Binder interface that carries results back. The service holds a Proxy and calls onResult, which
 * parcels the map and sends it to the Stub in the caller's process. Stub.onTransact answers the
 * descriptor query, unpacks onResult into a HashMap and calls the subclass, such as BrainCallback;
 * other codes go to Binder. A static default implementation, set at most once, is used by Proxy
 * when the transaction is not handled.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 执行结果回调接口
 */
public interface IBrainCallback extends IInterface
{
    void onResult(Map result) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IBrainCallback
    {
        private static final String DESCRIPTOR = "com.hihonor.brain.IBrainCallback";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Lets queryLocalInterface find this object, so asInterface returns it directly within
            // the same process instead of wrapping it in a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        /**
         * Cast an IBinder object into an com.hihonor.brain.IBrainCallback interface,
         * generating a proxy if needed.
         */
        public static IBrainCallback asInterface(IBinder obj)
        {
            if ((obj==null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IBrainCallback))) {
                return ((IBrainCallback)iin);
            }
            return new IBrainCallback.Stub.Proxy(obj);
        }
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Answers the framework's interface query with the descriptor string.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult:
                {
                    // Checks the token the proxy wrote first. A mismatch throws SecurityException
                    // before anything else is read.
                    data.enforceInterface(descriptor);
                    Map _arg0;
                    // This class's loader is used to unparcel the map values, so app-defined
                    // Parcelable values can be resolved.
                    ClassLoader cl = this.getClass().getClassLoader();
                    _arg0 = data.readHashMap(cl);
                    this.onResult(_arg0);
                    // Writing no exception lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
        /**
         * The first non-null impl returns true. A null impl returns false and leaves the slot
         * empty. Any call once the slot is set throws, even with null.
         */
        public static boolean setDefaultImpl(IBrainCallback impl) {
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }
        public static IBrainCallback getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
        public static class Proxy implements IBrainCallback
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
             * 上报服务端事件执行的结果
             * 预期使用oneway或异步线程处理
             * 此接口为TransactionTooLargeException例外控制接口
             */
            @Override
            public void onResult(Map result) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeMap(result);
                    // Synchronous call: it waits for the remote onResult to return.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // The default implementation is used only when the remote side reports the
                    // code as unhandled.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(result);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            public static IBrainCallback sDefaultImpl;
        }
    }
}
