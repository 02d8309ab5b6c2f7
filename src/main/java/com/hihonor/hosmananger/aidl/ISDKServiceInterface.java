/*
 * Declares a binder interface whose single method asks a remote service to run a search in a named
 * module and passes along a callback binder. Stub.asInterface turns an IBinder into an
 * implementation: an object living in this process is returned directly, otherwise a Proxy wraps
 * the binder. The Proxy packs the arguments into a Parcel in a fixed order and sends one
 * synchronous transaction, so the service side must read the fields in that same order.
 */
package com.hihonor.hosmananger.aidl;

import android.os.IBinder;
import android.os.Parcel;

public interface ISDKServiceInterface extends android.os.IInterface
{
        /**
         * Returns nothing; in this signature the only way back to the caller is the resultCallBack
         * binder.
         */
        public void callRemote(String moduleName, String searchContent, boolean recursion, IBinder resultCallBack, int maxResult) throws android.os.RemoteException;
        
        public static abstract class Stub extends android.os.Binder implements ISDKServiceInterface
        {
                /**
                 * Returns null for null input; queryLocalInterface yields a non-null object only
                 * when the binder is in this process and registered under DESCRIPTOR, in which
                 * case calls skip marshalling entirely.
                 */
                public static com.hihonor.hosmananger.aidl.ISDKServiceInterface asInterface(android.os.IBinder obj) {
                        if ((obj == null)) {
                                return null;
                        }
                        android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                        if (((iin != null) && (iin instanceof ISDKServiceInterface))) {
                                return ((ISDKServiceInterface) iin);
                        }
                        return new Proxy(obj);
                }
                
                public static ISDKServiceInterface getDefaultImpl() {
                        return Proxy.sDefaultImpl;
                }
                public static class Proxy implements ISDKServiceInterface {
                        
                        public IBinder mRemote;
                        
                        /**
                         * Fallback used by callRemote when transact returns false; being static,
                         * it is shared by every Proxy of this interface.
                         */
                        public static ISDKServiceInterface sDefaultImpl;
                        
                        public Proxy(IBinder remote) {
                                mRemote = remote;
                        }
                        
                        @Override
                        public IBinder asBinder() {
                                return mRemote;
                        }
                        
                        @Override
                        public void callRemote(String moduleName, String searchContent, boolean recursion,
                                IBinder resultCallBack, int maxResult) throws android.os.RemoteException {
                                Parcel _data = Parcel.obtain();
                                Parcel _reply = Parcel.obtain();
                                try {
                                        // The write order (token, moduleName, searchContent,
                                        // recursion as 1 or 0, callback binder, maxResult) is the
                                        // wire format the service must read in exactly.
                                        _data.writeInterfaceToken(DESCRIPTOR);
                                        _data.writeString(moduleName);
                                        _data.writeString(searchContent);
                                        _data.writeInt(((recursion) ? (1) : (0)));
                                        _data.writeStrongBinder(resultCallBack);
                                        _data.writeInt(maxResult);
                                        // Flags 0 makes the call synchronous, so the calling
                                        // thread blocks until the service replies.
                                        boolean _status = mRemote.transact(Stub.TRANSACTION_callRemote, _data,
                                                _reply, 0);
                                        // transact returns false when the remote side does not
                                        // handle this code; the call is then rerouted to
                                        // sDefaultImpl if set, otherwise it falls through to
                                        // readException.
                                        if (!_status && getDefaultImpl() != null) {
                                                getDefaultImpl().callRemote(moduleName, searchContent, recursion,
                                                        resultCallBack, maxResult);
                                                return;
                                        }
                                        // Rethrows locally any exception the service wrote into
                                        // the reply.
                                        _reply.readException();
                                } finally {
                                        // Both parcels come from a shared pool and are returned in
                                        // finally so that an exception from transact or
                                        // readException does not keep them.
                                        _reply.recycle();
                                        _data.recycle();
                                }
                        }
                }
                
                private static final String DESCRIPTOR = "com.hihonor.hosmananger.aidl.ISDKServiceInterface";
                
                /**
                 * The only transaction code; it must equal the value the service side dispatches
                 * on for callRemote.
                 */
                static final int TRANSACTION_callRemote = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        }
}
