/*
 * Result callback that is itself a binder stub, so it can be sent across processes. It can hold a
 * second BrainCallback to forward results to, and its onTimeout only logs unless it is overridden.
 */
package com.hihonor.brain;

import android.os.RemoteException;

import java.util.Map;

/**
 * 对执行后的结果回调处理
 */
public abstract class BrainCallback extends IBrainCallback.Stub {
    protected BrainCallback resultCallback;

    /**
     * 允许回调超时后重写方法
     */
    public void onTimeout() {
        Logger.error("BrainCallback", "onTimeout");
    }

    public void setResultCallback(BrainCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void clearResultCallback() {
        resultCallback = null;
    }

    /**
     * 允许重写方法，返回执行结果
     */
    @Override
    public abstract void onResult(Map result) throws RemoteException;
}
