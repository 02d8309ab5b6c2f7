/*
 * Base Android service that exposes an INotify binder to bound clients and hands each incoming
 * onNotify and request call to this instance's own methods. The lifecycle methods only log around
 * the Service defaults. Subclasses must implement onNotify, and may override request, which
 * otherwise replies with an empty string.
 */
package com.hihonor.brain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

/**
 * 广播模式下根据二次业务返回的事件，自定义的service要接收的数据
 */
public abstract class AbstractReceiverService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("BrainReceiverService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("BrainReceiverService", "onBind");
        // A new stub is made on each onBind call. Calls from another process arrive on binder
        // threads, so the subclass methods do not run on the main thread.
        return new INotify.Stub() {
            @Override
            public void onNotify(Map notify) throws RemoteException {
                AbstractReceiverService.this.onNotify(notify);
            }

            @Override
            public String request(String input) throws RemoteException {
                return AbstractReceiverService.this.request(input);
            }
        };
    }

    /**
     * 接受来之Notify请求，会同步阻塞
     */
    public String request(String input) {
        Logger.info("BrainReceiverService", "request");
        return "";
    }

    /**
     * 接受服务端框架下发的指令
     */
    public abstract void onNotify(Map notfiy);

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("BrainReceiverService", "onDestroy");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
