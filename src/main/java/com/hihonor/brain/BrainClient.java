/*
 * Client that binds to one fixed remote service, keeps the IBrain proxy it receives, and sends
 * trigger requests through it. connect starts the bind and schedules the idle runnable after
 * timeOut. Each executeTrigger pushes that deadline back, and disconnect unbinds and cancels it,
 * so an idle client unbinds itself and reports onDisconnect. locker guards isBound and the
 * scheduling, while brainApi is set from the ServiceConnection callbacks. Callers must wait for
 * onConnect before calling executeTrigger, which returns false while brainApi is null.
 */
package com.hihonor.brain;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * launch触发方API接口类，允许创建多个实例
 *
 */
public class BrainClient {
    /**
     * Together with MIN_TIMEOUT, this bounds the idle time allowed before the client disconnects
     * itself: 20 s to 2 min.
     */
    private static final long MAX_TIMEOUT = TimeUnit.MINUTES.toMillis(2L);

    private static final long MIN_TIMEOUT = TimeUnit.SECONDS.toMillis(20L);

    private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(20L);

    public final Object locker = new Object();

    // 未传入handler时，构造中使用主looper的handler
    public Handler looperHandler = null;

    public String callingPkgName;

    public Context context;

    public volatile IBrain brainApi = null;

    public volatile boolean isBound;

    /**
     * Idle task posted on looperHandler. It calls disconnect and then always reports onDisconnect,
     * even when disconnect returned false because nothing was bound.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("BrainClient", "run");
            disconnect();
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }

        @Override
        public String toString() {
            return "disconnect";
        }
    };

    public long timeOut;

    /**
     * Holds caller callbacks by a per-call UUID, only for calls with a positive callbackTimeout.
     * Whichever of the result or the timeout runs first removes the entry, so onTimeout fires at
     * most once and never after a delivered result.
     */
    public ConcurrentHashMap<String, BrainCallback> callbackLists = new ConcurrentHashMap<>();

    public ServiceConnectCallback connectCallback;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public BrainClient(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param handler handler
     */
    public BrainClient(Context context, Handler handler) {
        this(context, handler, DEFAULT_TIMEOUT);
    }

    /**
     * 构造方法，创建BrainClient，必须先调用构造方法
     *
     * @param context 上下文
     * @param handler 事件Handler，用于处理用户通过BrainClient调用到AssistCenter之间的回调。
     * 例如：connect之后，如果超过时限没有收到disconnect会触发Brain自动断开连接回调给调用者，或者CallBack接口onTimeout也需要处理。
     * @param timeOut 多久进行超时断开并触发回调，如果没有此入参将取默认值
     */
    public BrainClient(Context context, Handler handler, long timeOut) {
        // Out-of-range values fall back to the minimum, not the default. For example, 5000 ms and
        // 300000 ms both become 20000 ms.
        this.timeOut = (timeOut >= MIN_TIMEOUT && timeOut <= MAX_TIMEOUT) ? timeOut : MIN_TIMEOUT;
        // With a null context, context and looperHandler stay null, so connect and disconnect
        // return false and no handler is ever used.
        if (context == null) {
            Logger.warn("BrainClient", "context is null in construct method");
        } else {
            this.context = context;
            this.callingPkgName = context.getPackageName();
            if (handler == null) {
                // Without a handler, the idle task and callback timeouts run on the main thread.
                this.looperHandler = new Handler(context.getMainLooper());
            } else {
                this.looperHandler = handler;
            }
            Logger.info("BrainClient", "version is 6.0.0.204");
        }
    }

    /**
     * 添加connectCallback绑定服务
     *
     * @param connectCallback 同步/异步回调入参
     * @return boolean
     */
    public boolean connect(ServiceConnectCallback connectCallback) {
        return connect(connectCallback, null);
    }

    /**
     * 建立连接调用接口，超过超时时间会进行断开连接，该Executor给系统回调onServiceConnected使用。
     *
     * @param connectCallback 同步/异步回调入参
     * @param executor        指定线程池进行回调
     * @return boolean
     */
    public boolean connect(ServiceConnectCallback connectCallback, Executor executor) {
        this.markInvokeMethod("connect");
        // Checked outside the lock. An already connected client gets false. A second connect while
        // a bind is pending passes this check, finds isBound true and returns true without binding
        // again.
        if (context != null && brainApi == null) {
            synchronized (locker) {
                if (!isBound) {
                    // The connect callback is replaced only when a new bind is started.
                    this.connectCallback = connectCallback;
                    Intent intent = new Intent();
                    intent.setPackage("com.hihonor.brain");
                    intent.setAction("com.hihonor.brain.action.BIND_BRAIN_SERVICE");
                    intent.setComponent(new ComponentName("com.hihonor.brain",
                            "com.hihonor.brain.BrainService"));
                    try {
                        if (executor == null) {
                            // True means only that the bind request was accepted. brainApi arrives
                            // later in onServiceConnected.
                            isBound = context.bindService(intent, brainConnection, Context.BIND_AUTO_CREATE);
                        } else {
                            // This executor overload of bindService requires API level 29 or
                            // higher.
                            isBound = context.bindService(intent, Context.BIND_AUTO_CREATE, executor, brainConnection);
                        }
                        Logger.info("BrainClient", "ret = " + isBound);
                        // Posted even when bindService returned false. In that case the idle
                        // task's disconnect returns false, but onDisconnect is still reported.
                        looperHandler.postDelayed(runnable, timeOut);
                    } catch (Exception e) {
                        // On an exception isBound keeps its earlier value and no idle task is
                        // posted.
                        Logger.error("BrainClient", e.getClass().getSimpleName() + " in bindService");
                    }
                } else {
                    Logger.warn("BrainClient", "Brain service has been bound, no need to rebind");
                }
                return isBound;
            }
        } else {
            Logger.warn("BrainClient", "context is null or brainApi is not null");
            return false;
        }
    }

    /**
     * 申请断开连接，上一次调用的BrainClient.connect需要保持对等断开。
     * 简单地说：connect和disconnect要对等调用，如果当前断开失败请重试直到返回true
     *
     * @return true时业务方可以结束当前福生命周期。
     */
    public boolean disconnect() {
        this.markInvokeMethod("disconnect");
        if (context == null) {
            Logger.warn("BrainClient", "context is null");
            return false;
        }
        synchronized (locker) {
            // If unbindService throws, isBound stays true, so the caller can retry disconnect
            // until it returns true.
            if (isBound) {
                try {
                    context.unbindService(brainConnection);
                    this.isBound = false;
                    brainApi = null;
                    // Cancels the pending idle task so it cannot disconnect again and report
                    // onDisconnect a second time.
                    looperHandler.removeCallbacks(runnable);
                    return true;
                } catch (Exception e) {
                    Logger.error("BrainClient", e.getClass().getSimpleName() + " in disconnect");
                }
            } else {
                Logger.warn("BrainClient", "Brain service is not connecting with the current process in disconnect");
            }
            return false;
        }
    }

    public boolean hasConnected() {
        return brainApi != null && isBound;
    }

    /**
     * 不设置回调超时，可重写onTimeout函数来监听触发结果需要执行的操作
     *
     * @param category 分类，暂时传空值就行
     * @param eventId  事件Id，业务方自行填写的事件id，与动态卡上的事件Id对齐
     * @param input    参数值，通过事件Id订阅的时候传递到AssistCenter，动态解析数据，与动态卡上的事件Id对齐
     * @param callback every result return
     * @return 触发成功则为true
     */
    public boolean executeTrigger(String category, String eventId, Map<String, Object> input,
            BrainCallback callback) {
        // A value of -1 means no callback timeout is scheduled.
        return executeTrigger(category, eventId, input, callback, -1);
    }

    /**
     * 扩展回调功能
     * executeTrigger请求必须调用disconnect接口，停留在动态卡的请求需要在BrainCallback的onResult接口才能断开连接
     *
     * @param category        分类，暂时传空值就行
     * @param eventId         事件Id，业务方自行填写的事件id，与动态卡上的事件Id对齐
     * @param input           参数值，通过事件Id订阅的时候传递到AssistCenter，动态解析数据，与动态卡上的事件Id对齐
     * @param callback        every result return
     * @param callbackTimeout 未收到回调，BrainClient触发回调的超时时间
     * @return 触发成功则为true
     */
    public boolean executeTrigger(String category, String eventId, Map<String, Object> input,
            BrainCallback callback, long callbackTimeout) {
        this.markInvokeMethod("executeTrigger " + timeOut);
        if (brainApi == null) {
            Logger.error("BrainClient", "brainApi is null");
            return false;
        }
        synchronized (locker) {
            // Each trigger restarts the full timeOut window before the idle disconnect.
            looperHandler.removeCallbacks(runnable);
            looperHandler.postDelayed(runnable, timeOut);
        }
        // 构造extras参数
        ArrayMap<String, Object> extras = getExtras(category, eventId, input);
        // With no callback, the request is sent with a null callback binder and nothing is
        // tracked.
        if (callback == null) {
            try {
                this.brainApi.executeTrigger(extras, null);
                return true;
            } catch (Exception e) {
                Logger.error("BrainClient", "Exception in execute trigger");
                return false;
            }
        }
        // 生成uid标记callback
        String key = UUID.randomUUID().toString();
        // The wrapper, not the caller's callback, is what crosses the binder. It drops the map
        // entry first so a pending timeout finds nothing, then forwards the result.
        BrainCallback callback1 = new BrainCallback() {
            @Override
            public void onResult(Map result) throws RemoteException {
                // 移除uid标记的callback
                callbackLists.remove(key);
                // Read into a local so that a clearResultCallback between the check and the call
                // cannot cause a null call.
                BrainCallback resultCallback = this.resultCallback;
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
            }
        };
        callback1.setResultCallback(callback);
        // 如果调用方设置了回调超时，发消息的时候保存uid/callback入map，同时延迟发消息
        if (callbackTimeout > 0) {
            // The stored value is the caller's callback, so the timeout task can call its
            // onTimeout.
            callbackLists.put(key, callback);
            // Clears the wrapper's target first so a late result is dropped, then calls onTimeout
            // only if onResult has not already removed the entry.
            looperHandler.postDelayed(() -> {
                callback1.clearResultCallback();
                BrainCallback callback2 = callbackLists.remove(key);
                if (callback2 != null) {
                    callback2.onTimeout();
                }
            }, callbackTimeout);
        }
        try {
            // If this throws, any timeout already posted still fires onTimeout later.
            this.brainApi.executeTrigger(extras, callback1);
            return true;
        } catch (Exception e) {
            Logger.error("BrainClient", "Exception in execute trigger");
            return false;
        }
    }

    public ServiceConnection brainConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info("BrainClient", "connected.");
            isBound = true;
            brainApi = IBrain.Stub.asInterface(service);
            if (connectCallback != null) {
                connectCallback.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.info("BrainClient", "disconnect.");
            // The binding is still registered and isBound stays true, so disconnect is still
            // needed. hasConnected reports false until onServiceConnected runs again.
            brainApi = null;
            if (connectCallback != null) {
                connectCallback.onDisconnect();
            }
        }
    };

    /**
     * Input is copied first, so the fixed keys overwrite input keys of the same name. A null
     * eventId becomes "". category is added only when it is non-null and differs from eventId; for
     * example, category "a" with eventId "a" is left out.
     */
    public final ArrayMap<String, Object> getExtras(String category, String eventId, Map<String, Object> input) {
        ArrayMap<String, Object> extras = new ArrayMap<>();
        if (input != null) {
            extras.putAll(input);
        }
        extras.put("callingPkg", this.callingPkgName);
        extras.put("id", eventId == null ? "" : eventId);

        if (category != null && !category.equals(eventId)) {
            extras.put("category", category);
        }
        return extras;
    }

    public final void markInvokeMethod(String methodStr) {
        // Debug log tagging each public call with the caller's package.
        Logger.debug("BrainClient", String.format(Locale.ENGLISH, "call %s, caller is %s", methodStr, callingPkgName));
    }
}
