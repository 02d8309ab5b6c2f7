/*
 * Defines the binder callback through which a remote call reports results, each call carrying a
 * module name, result code, message, data and a flag telling whether it is the last. A local Stub
 * subclass registers itself under DESCRIPTOR and unpacks incoming transactions in onTransact into
 * onRemoteCallResult. Holders of a remote binder get a Proxy from asInterface that packs the same
 * five fields in the same order. Proxy calls are synchronous and let any checked RemoteException
 * escape unchecked, because the interface method declares none.
 */
package com.hihonor.hosmananger.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallResultCallBack extends android.os.IInterface
{
        /**
         * Declares no checked exceptions, so the Proxy has to pass RemoteException out through
         * sneakyThrow.
         */
        public void onRemoteCallResult(String moduleName, int resultCode, String msg, String resultData,
                boolean isLastResult);
        public static abstract class Stub extends android.os.Binder implements RemoteCallResultCallBack
        {
                private static final String DESCRIPTOR = "com.hihonor.hosmananger.aidl.RemoteCallResultCallBack";
                
                static final int TRANSACTION_onRemoteCallResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
                
                /**
                 * attachInterface makes queryLocalInterface return this object for DESCRIPTOR,
                 * which lets asInterface hand out the Stub itself instead of a Proxy when caller
                 * and implementation share a process.
                 */
                public Stub() {
                        this.attachInterface(this, DESCRIPTOR);
                }
                
                /**
                 * Null in gives null out; a same-process Stub is returned as is, any other binder
                 * is wrapped in a new Proxy.
                 */
                public static RemoteCallResultCallBack asInterface(android.os.IBinder obj) {
                        if ((obj == null)) {
                                return null;
                        }
                        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                        if (((iin != null) && (iin instanceof RemoteCallResultCallBack))) {
                                return ((RemoteCallResultCallBack) iin);
                        }
                        return new Proxy(obj);
                }
                
                @Override
                public android.os.IBinder asBinder() {
                        return this;
                }
                
                @Override
                public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                        // Only two codes are handled here: the callback code, and
                        // INTERFACE_TRANSACTION, which answers with DESCRIPTOR so a peer can check
                        // which interface this binder serves; every other code goes to Binder's
                        // default handling.
                        if (code != TRANSACTION_onRemoteCallResult) {
                                if (code != IBinder.INTERFACE_TRANSACTION) {
                                        return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString(DESCRIPTOR);
                                return true;
                        }
                        // enforceInterface checks the token the Proxy writes first and throws if
                        // it is not DESCRIPTOR, so a parcel for another interface is rejected
                        // before any field is read.
                        data.enforceInterface(DESCRIPTOR);
                        // Java evaluates arguments left to right, so this reads moduleName,
                        // resultCode, msg, resultData and the last-result int in the order the
                        // Proxy writes them; any nonzero int counts as true.
                        onRemoteCallResult(data.readString(), data.readInt(), data.readString(), data.readString(),
                                data.readInt() != 0);
                        // Tells the Proxy's readException that the call finished without error.
                        reply.writeNoException();
                        return true;
                }
                
                public static RemoteCallResultCallBack getDefaultImpl() {
                        return Proxy.sDefaultImpl;
                }
                
                public static class Proxy implements RemoteCallResultCallBack {
                        public IBinder mRemote;
                        
                        /**
                         * Fallback used when transact returns false; static, so one instance
                         * serves every Proxy of this callback.
                         */
                        public static RemoteCallResultCallBack sDefaultImpl;
                        
                        public Proxy(IBinder remote) {
                                mRemote = remote;
                        }
                        
                        @Override
                        public IBinder asBinder() {
                                return mRemote;
                        }
                        
                        @Override
                        public void onRemoteCallResult(String moduleName, int resultCode, String msg, String resultData,
                                boolean isLastResult) {
                                try {
                                        // The parcels are obtained inside the outer try, so a
                                        // failure anywhere, including a RemoteException from
                                        // transact, reaches the catch below.
                                        android.os.Parcel _data = android.os.Parcel.obtain();
                                        android.os.Parcel _reply = android.os.Parcel.obtain();
                                        try {
                                                _data.writeInterfaceToken(DESCRIPTOR);
                                                _data.writeString(moduleName);
                                                _data.writeInt(resultCode);
                                                _data.writeString(msg);
                                                _data.writeString(resultData);
                                                _data.writeInt(isLastResult ? 1 : 0);
                                                // Flags 0 makes this a blocking call; a false result
                                                // reroutes the call to sDefaultImpl when one is set.
                                                boolean _status = mRemote.transact(Stub.TRANSACTION_onRemoteCallResult, _data,
                                                        _reply, 0);
                                                if (!_status && getDefaultImpl() != null) {
                                                        getDefaultImpl().onRemoteCallResult(moduleName, resultCode, msg,
                                                                resultData, isLastResult);
                                                        return;
                                                }
                                                _reply.readException();
                                        } finally {
                                                _reply.recycle();
                                                _data.recycle();
                                        }
                                } catch (Throwable thrown) {
                                        // sneakyThrow always throws, so this outer throw never
                                        // runs; it only tells the compiler the method ends here,
                                        // and the original throwable leaves unchanged and
                                        // unwrapped.
                                        throw sneakyThrow(thrown);
                                }
                        }
                        
                        // Rethrows checked exceptions without declaring them on the interface method.
                        @SuppressWarnings("unchecked")
                        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                                // The cast to T is erased at run time, so any Throwable passes
                                // through without a type check.
                                throw (T) thrown;
                        }
                }
        }
}
