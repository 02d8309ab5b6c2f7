/*
 * Defines a one-method Binder callback that delivers the int result of a card report to this
 * process. The Stub attaches itself under its descriptor and answers interface queries with that
 * descriptor. For code 1 it checks the token, reads one int and passes it to
 * reportRecommendResult, which a subclass implements.
 */
package com.hihonor.servicerecommend;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 应用服务推荐卡片上报结果AIDL回调接口文件
 */
public interface IReportRecommendCallback extends IInterface {
    /**
     * 上报结果.
     *
     * @param result 上报结果
     * @throws RemoteException 异常信息
     */
    void reportRecommendResult(int result) throws RemoteException;

    /**
     * Stub IReportRecommend Callback.
     */
    abstract class Stub extends android.os.Binder implements IReportRecommendCallback {
        private static final String DESCRIPTOR
                = "com.hihonor.servicerecommend.IReportRecommendCallback";

        /**
         * Must match the code the sender transacts with; the parcel then holds the token followed
         * by a single int.
         */
        static final int FUN_REPORT_RESULT = 0x00000001;

        /**
         * Construct a reportRecommendCallback Stub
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
                case FUN_REPORT_RESULT: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    this.reportRecommendResult(result);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder, which returns false for codes it does not handle
                    // itself.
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
