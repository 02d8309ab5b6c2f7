/*
 * Defines a Binder callback through which a remote service reports back to this process with
 * either an int failure code or a card result string. The nested Stub handles only the receiving
 * side. It attaches itself under its descriptor. For each incoming transaction it checks the
 * interface token, unpacks the single argument and dispatches to recommendServiceFail or
 * recommendCards, which a subclass implements.
 */
package com.hihonor.servicerecommend;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 应用服务推荐卡片查询结果AIDL回调接口文件
 */

public interface IRecommendCallback extends IInterface {
    /**
     * 当服务请求失败时，将该结果通过callback返回给调用方.
     *
     * @param retFlag 表示错误码
     * @throws RemoteException 异常信息
     */
    void recommendServiceFail(int retFlag) throws RemoteException;

    /**
     * 查询到推荐的卡片时，将该结果通过callback返回给调用方.
     *
     * @param result 推荐卡片结果字符串
     * @throws RemoteException remote process exception break down.
     */
    void recommendCards(String result) throws RemoteException;

    /**
     * Stub IRecommend Callback.
     */
    abstract class Stub extends android.os.Binder implements IRecommendCallback {
        /**
         * Interface token that the sender must write first; enforceInterface rejects a parcel
         * whose token differs, and INTERFACE_TRANSACTION replies with it.
         */
        private static final String DESCRIPTOR = "com.hihonor.servicerecommend.IRecommendCallback";

        /**
         * These codes must match what the sender transacts with: 1 carries one int error code and
         * 2 carries one result string.
         */
        static final int FUN_CALLBACK_FAIL = 0x00000001;
        static final int FUN_CALLBACK_CARDS = 0x00000002;

        /**
         * Construct a recommendCallback Stub
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data,
                android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case FUN_CALLBACK_FAIL: {
                    // Checks the token before reading, so the following readInt starts right after
                    // the token the sender wrote.
                    data.enforceInterface(DESCRIPTOR);
                    int constErrorCode = data.readInt();
                    this.recommendServiceFail(constErrorCode);
                    reply.writeNoException();
                    return true;
                }
                case FUN_CALLBACK_CARDS: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = data.readString();
                    this.recommendCards(result);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes are left to Binder, which handles its standard codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

}
