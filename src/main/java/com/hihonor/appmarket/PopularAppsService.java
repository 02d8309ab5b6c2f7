/*
 * Client-side Binder plumbing for a remote service that starts an app download. asInterface turns
 * an IBinder into either the same-process implementation or a Proxy. The Proxy packs the five
 * startDownload arguments into a Parcel and sends transaction code 1. If transact returns false
 * and the static sDefaultImpl has been set, the call goes to that default implementation instead.
 */
package com.hihonor.appmarket;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PopularAppsService extends IInterface {

    abstract class Stub extends Binder implements PopularAppsService {

        public static class Proxy implements PopularAppsService {
            /**
             * Fallback implementation shared by every proxy; it is read through
             * Stub.getDefaultImpl and used only when transact returns false.
             */
            public static PopularAppsService sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void startDownload(String packageName, String appName, String iconUrl, int type, int showTips) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiving side checks this descriptor token, and it must read the fields
                    // in exactly this write order.
                    _data.writeInterfaceToken("com.hihonor.appmarket.PopularAppsService");
                    _data.writeString(packageName);
                    _data.writeString(appName);
                    _data.writeString(iconUrl);
                    _data.writeInt(type);
                    _data.writeInt(showTips);
                    // Code 1 selects startDownload; a false result means the remote side did not
                    // handle the transaction.
                    boolean transacted = mRemote.transact(1, _data, _reply, 0);
                    if (transacted || PopularAppsService.Stub.getDefaultImpl() == null) {
                        // readException rethrows any exception the service wrote into the reply,
                        // so remote failures surface to the caller here.
                        _reply.readException();
                    } else {
                        PopularAppsService.Stub.getDefaultImpl().startDownload(packageName, appName, iconUrl, type, showTips);
                    }
                } finally {
                    // Both parcels come from a pool and are recycled in finally, even when an
                    // exception propagates.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static PopularAppsService getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }

        public static PopularAppsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null local interface means the service lives in this process, so it is called
            // directly without marshalling.
            IInterface localInterface = obj.queryLocalInterface("com.hihonor.appmarket.PopularAppsService");
            if (localInterface == null || !(localInterface instanceof PopularAppsService)) {
                return new PopularAppsService.Stub.Proxy(obj);
            }
            return (PopularAppsService) localInterface;
        }
    }

    void startDownload(String packageName, String appName, String iconUrl, int type, int showTips) throws RemoteException;

}
