/*
 * Binder interface a receiving service implements. onNotify delivers a map, and request sends a
 * string and returns a string reply. Stub dispatches incoming transactions by code: it checks the
 * interface token, unpacks the arguments, calls the subclass and writes the reply.
 * AbstractReceiverService returns one of these from onBind.
 */
package com.hihonor.brain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * 如果存在广播事件消息的处理流程，接收端需要设计的接口
 */
public interface INotify extends IInterface
{
    void onNotify(Map map) throws RemoteException;

    String request(String input) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements INotify
    {
        private static final String DESCRIPTOR = "com.hihonor.brain.INotify";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            // Registers this stub for its descriptor so an in-process lookup finds it.
            this.attachInterface(this, DESCRIPTOR);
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
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onNotify:
                {
                    data.enforceInterface(descriptor);
                    Map _arg0;
                    ClassLoader cl = this.getClass().getClassLoader();
                    _arg0 = data.readHashMap(cl);
                    this.onNotify(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_request:
                {
                    data.enforceInterface(descriptor);
                    String _arg0;
                    // A string read back here may be null if the sender wrote null.
                    _arg0 = data.readString();
                    String _result = this.request(_arg0);
                    // The reply holds no-exception first and then the result, the order a caller
                    // must read it in.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Codes are fixed by position: onNotify is the first call and request the second, so
         * senders must use the same numbers.
         */
        static final int TRANSACTION_onNotify = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_request = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }
}
