/*
 * Defines the Binder interface for asking a service for recommended cards, either with a parameter
 * string or for this device, and for reporting card data. asInterface turns an IBinder into a
 * usable object: it returns a same-process implementation directly and otherwise wraps the binder
 * in a Proxy. The Proxy writes the interface token and the arguments in a fixed order into a
 * Parcel, then makes a blocking transact. Results do not come back in the reply. They arrive later
 * through the IRecommendCallback or IReportRecommendCallback passed in.
 */
package com.hihonor.servicerecommend;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * 应用服务推荐卡片查询AIDL接口文件.
 */
public interface IRecommendService extends IInterface {
    /**
     * 查询推荐的卡片.
     * 结果通过Callback通知调用方.
     *
     * @param callback callback object.
     * @param params   params string.
     * @throws RemoteException remote exception.
     */
    void getRemoteRecommendCards(IRecommendCallback callback, String params) throws RemoteException;

    /**
     * 查询本设备的推荐卡片.
     * 结果通过Callback通知调用方.
     *
     * @param callback callback object.
     * @throws RemoteException remote exception.
     */
    void getLocalRecommendCards(IRecommendCallback callback) throws RemoteException;

    /**
     * 上报推荐卡片数据.
     *
     * @param reportAttr 上报的数据
     * @param callback   用于通知上报结果的回调接口
     * @throws RemoteException remote exception.
     */
    void reportRemoteRecommendCards(String reportAttr, IReportRecommendCallback callback)
            throws RemoteException;

    /**
     * Stub recommend service.
     */
    abstract class Stub extends android.os.Binder implements IRecommendService {
        /**
         * index of getting remote recommend cards.
         */
        static final int FUN_GET_REMOTE_RECOMMEND_CARDS = 1;
        /**
         * index of getting local recommend cards.
         */
        static final int FUN_GET_LOCAL_RECOMMEND_CARDS = 2;
        /**
         * index of report cards result.
         */
        static final int FUN_REPORT_REMOTE_RECOMMEND_CARDS = 3;
        /**
         * descriptor string value.
         */
        private static final String DESCRIPTOR = "com.hihonor.servicerecommend.IRecommendService";

        /**
         * Cast into IRecommend Service interface, returns null if obj is null.
         *
         * @param obj IBinder obj.
         * @return IRecommend Service interface.
         */
        public static IRecommendService asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if ((obj == null)) {
                return null;
            }
            // Returns the local object only when the binder lives in this process and was attached
            // under this descriptor; calls then run directly without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IRecommendService))) {
                return ((IRecommendService) iin);
            }
            // Cross-process case: every method call on the returned proxy is marshalled and sent
            // through the binder.
            return new Proxy(obj);
        }

        /**
         * Check default Impl.
         *
         * @return default Recommend Service implementation.
         */
        public static IRecommendService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Proxy IRecommend Service.
         */
        public static class Proxy implements IRecommendService {
            /**
             * Optional fallback, used only when transact reports the code as unhandled; being
             * static, it is shared by every proxy instance.
             */
            public static IRecommendService sDefaultImpl;
            public android.os.IBinder mRemote;

            /**
             * Create Recommend Service Proxy.
             *
             * @param remote IBinder remote.
             */
            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void getRemoteRecommendCards(IRecommendCallback callback, String params)
                    throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel replay = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, so the argument positions stay
                    // the same either way.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // Wire order for this call is token, callback binder, then params; the
                    // receiving side must read in that same order.
                    data.writeString(params);
                    boolean status = mRemote.transact(
                            Stub.FUN_GET_REMOTE_RECOMMEND_CARDS, data, replay, 0);
                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default implementation is set, is the call redirected to it. A
                    // false status with no default still falls through to readException.
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().getRemoteRecommendCards(callback, params);
                        return;
                    }
                    // Rethrows any exception the remote wrote into the reply; the reply carries no
                    // other data for this call.
                    replay.readException();
                } finally {
                    // Both parcels are returned to the pool on every path, including the early
                    // fallback return and thrown exceptions.
                    replay.recycle();
                    data.recycle();
                }
            }

            @Override
            public void getLocalRecommendCards(IRecommendCallback callback)
                    throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel replay = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean status = mRemote.transact(
                            Stub.FUN_GET_LOCAL_RECOMMEND_CARDS, data, replay, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().getLocalRecommendCards(callback);
                        return;
                    }
                    replay.readException();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reportRemoteRecommendCards(
                    String reportAttr, IReportRecommendCallback callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel replay = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order here is the report string first, then the callback binder,
                    // which is the reverse of the card query calls.
                    data.writeString(reportAttr);
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    boolean status = mRemote.transact(
                            Stub.FUN_REPORT_REMOTE_RECOMMEND_CARDS, data, replay, 0);
                    if (!status && getDefaultImpl() != null) {
                        getDefaultImpl().reportRemoteRecommendCards(reportAttr, callback);
                        return;
                    }
                    replay.readException();
                } finally {
                    replay.recycle();
                    data.recycle();
                }
            }
        }
    }
}
