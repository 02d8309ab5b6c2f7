/*
 * Manages one binding to a remote AIDL service at a fixed component and routes synchronous and
 * asynchronous requests through it. connect binds the service. onServiceConnected stores the
 * IRemoteInvoke proxy, links a death recipient and drains the CallQueue of waiting calls. A
 * non-null mRemoteInvoke is the only test of being connected. syncCall waits through the queue,
 * calls the service and retries up to two more times; asyncCall2 enqueues the call and retries in
 * the same way. After a finished call, a disconnect is scheduled six seconds later on the main
 * thread and each new call cancels it, so the binding stays up only while calls keep arriving.
 */
package app.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.popularapps.aidl.IRemoteCallback;
import com.hihonor.popularapps.aidl.IRemoteInvoke;
import com.hihonor.popularapps.aidl.ReqData;
import com.hihonor.popularapps.aidl.RespData;
import com.hihonor.popularapps.sdk.base.CFEnv;
import com.hihonor.popularapps.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 服务连接管理
 *
 */
public class RemoteConnectManager {
    private static final String TAG = "ConnectManager";
    /**
     * Longest a pending bind may stay in the connecting state before connect treats it as stale
     * and binds again (8000 ms).
     */
    public static final long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(8L);
    public static RemoteConnectManager instance = null;
    public static final Object lock = new Object();
    /**
     * Idle time after the last completed call before the binding is dropped (6000 ms).
     */
    public static final long DISCONNECT_DELAY_MS = TimeUnit.SECONDS.toMillis(6L);
    /**
     * Written by the binder callbacks and read by calling threads, hence volatile; null means not
     * connected.
     */
    public volatile IRemoteInvoke mRemoteInvoke = null;
    /**
     * True from an accepted bindService until a connect or disconnect callback or a release clears
     * it; lets concurrent connect calls report success without binding twice.
     */
    public volatile boolean mConnecting = false;
    /**
     * elapsedRealtime of the last bind attempt, compared against CONNECT_TIMEOUT_MS.
     */
    public long mConnectStartTime = 0L;
    public final Runnable disconnectRunnable = () -> {
        LogUtil.i(TAG, "TIMEOUT we disConnectNow");
        disconnectService();
    };
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtil.i(RemoteConnectManager.TAG, "onServiceConnected");
            RemoteConnectManager.this.mConnecting = false;
            RemoteConnectManager.this.mRemoteInvoke = IRemoteInvoke.Stub.asInterface(binder);
            try {
                IBinder iBinder = binder;
                // Linking lets binderDied clear the stale proxy when the service process dies; if
                // linking throws, the proxy is still kept.
                iBinder.linkToDeath(RemoteConnectManager.this.deathRecipient, 0);
            } catch (RemoteException e) {
                LogUtil.e(RemoteConnectManager.TAG, "onServiceConnected:", e);
            }
            LogUtil.i(RemoteConnectManager.TAG, "before perform,print mRemoteInvoke :" + RemoteConnectManager.this.mRemoteInvoke);
            // Runs only after mRemoteInvoke is set, because queued calls and woken synchronous
            // callers dereference it.
            RemoteConnectManager.this.callQueue.drainQueue();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(RemoteConnectManager.TAG, "onServiceDisconnected");
            RemoteConnectManager.this.mConnecting = false;
            RemoteConnectManager.this.releaseRemoteInvoke();
        }
    };
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtil.e(RemoteConnectManager.TAG, "ServerApp died");
            RemoteConnectManager.this.releaseRemoteInvoke();
            // Listeners are told through onConnected after the proxy has been cleared, so
            // isConnected reads false inside that callback.
            RemoteConnectManager.this.notifyListenersConnected();
        }
    };
    public final List<ConnectionListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed disconnect always runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Bridges the queue to this manager: connection state is the proxy's presence, and connecting
     * means binding.
     */
    public final CallQueue callQueue = new CallQueue(new CallQueue.Connector() {
        @Override
        public boolean connect() {
            return RemoteConnectManager.this.connect();
        }

        @Override
        public boolean isConnected() {
            return RemoteConnectManager.this.mRemoteInvoke != null;
        }
    });

    /**
     * Lazily creates the single instance; the method modifier and the block both lock the class
     * object, so at most one instance is created.
     */
    public static synchronized RemoteConnectManager getInstance() {
        RemoteConnectManager connectManager;
        synchronized (RemoteConnectManager.class) {
            if (instance == null) {
                instance = new RemoteConnectManager();
            }
            connectManager = instance;
        }
        return connectManager;
    }

    public static synchronized boolean isInstanceCreated() {
        boolean isCreated;
        synchronized (RemoteConnectManager.class) {
            isCreated = instance != null;
        }
        return isCreated;
    }

    public boolean isConnected() {
        return this.mRemoteInvoke != null;
    }

    /**
     * Returns true when already connected, when a bind younger than 8 s is pending, or when
     * bindService accepts; a true result therefore does not mean mRemoteInvoke is set yet.
     */
    public boolean connect() {
        Context context = CFEnv.getInstance().getContext();
        boolean bindService = false;
        if (context == null) {
            LogUtil.w(TAG, "connect: context is null");
            return false;
        } else if (isConnected()) {
            LogUtil.i(TAG, "connect: is connected");
            return true;
        } else {
            synchronized (lock) {
                if (this.mConnecting) {
                    LogUtil.i(TAG, "connect: is connecting");
                    // Example: a bind starts at t=0; a call at t=3000 returns true without binding
                    // again, while a call at t=9000 with no callback yet resets the flag and binds
                    // anew.
                    if (SystemClock.elapsedRealtime() - this.mConnectStartTime > CONNECT_TIMEOUT_MS) {
                        LogUtil.w(TAG, "connect: connecting time out and retry");
                        this.mConnecting = false;
                    } else {
                        return true;
                    }
                }
                Intent intent = new Intent("com.hihonor.action.CDRemoteService");
                intent.setComponent(new ComponentName("com.hihonor.popularapps", "com.hihonor.popularapps.aidl.RemoteService"));
                try {
                    this.mConnectStartTime = SystemClock.elapsedRealtime();
                    // BIND_AUTO_CREATE starts the remote service if it is not running.
                    boolean bound = CFEnv.getInstance().getContext().bindService(intent, this.serviceConnection,
                            Context.BIND_AUTO_CREATE);
                    // A false result leaves mConnecting false, so the next connect tries again
                    // instead of waiting out the timeout.
                    this.mConnecting = bound;
                    LogUtil.i(TAG, "connect bindService success = " + bound);
                    bindService = bound;
                } catch (Throwable th) {
                    LogUtil.e(TAG, "connect Throwable:", th);
                    this.mConnecting = false;
                }
                return bindService;
            }
        }
    }

    /**
     * Unlinks the death recipient before dropping the proxy; unlink errors are only logged, and
     * both fields are cleared regardless.
     */
    public void releaseRemoteInvoke() {
        try {
            if (this.mRemoteInvoke != null && this.mRemoteInvoke.asBinder() != null) {
                IBinder asBinder = this.mRemoteInvoke.asBinder();
                asBinder.unlinkToDeath(this.deathRecipient, 0);
            }
        } catch (Throwable th) {
            LogUtil.e(TAG, "disRemoteInvoke Exception:", th);
        }
        this.mConnecting = false;
        this.mRemoteInvoke = null;
    }

    /**
     * Only unbinds while a proxy is held, so a bind still in progress is not undone here.
     */
    public final void disconnectService() {
        if (CFEnv.getInstance().getContext() == null) {
            LogUtil.i(TAG, "disConnect mContext is null");
            return;
        }
        boolean isConnected = isConnected();
        LogUtil.i(TAG, "disConnect isConnected = " + isConnected);
        if (!isConnected) {
            return;
        }
        synchronized (lock) {
            try {
                // Checked again under the lock, so a release on another thread after the first
                // check skips unbindService.
                if (isConnected()) {
                    ServiceConnection serviceConnection = this.serviceConnection;
                    CFEnv.getInstance().getContext().unbindService(serviceConnection);
                    LogUtil.i(TAG, "disConnect: unbindService");
                    releaseRemoteInvoke();
                }
            } catch (Throwable th) {
                LogUtil.e(TAG, "disConnect unbindService:", th);
            }
        }
    }

    public void notifyApkDataClear() {
        // Holding the list's monitor while calling out makes addListener on other threads wait
        // until every listener has run.
        synchronized (this.listeners) {
            for (ConnectionListener connectionListener : this.listeners) {
                connectionListener.onApkDataClear();
            }
        }
    }

    public void addListener(ConnectionListener connectionListener) {
        synchronized (this.listeners) {
            this.listeners.add(connectionListener);
        }
    }

    public final void notifyListenersConnected() {
        synchronized (this.listeners) {
            for (ConnectionListener connectionListener : this.listeners) {
                connectionListener.onConnected();
            }
        }
    }

    public final void cancelDelayDisconnect() {
        LogUtil.i(TAG, "cancelDelayDisconnect: ");
        this.handler.removeCallbacks(this.disconnectRunnable);
    }

    /**
     * Removing first keeps at most one pending disconnect, so each call restarts the full 6 s
     * countdown.
     */
    public final void schedulePendingDisconnect() {
        LogUtil.i(TAG, "pendingDisconnect: ");
        this.handler.removeCallbacks(this.disconnectRunnable);
        this.handler.postDelayed(this.disconnectRunnable, DISCONNECT_DELAY_MS);
    }

    /**
     * measureNum counts attempts from 0. With 0, a failure recurses with 1, then 2, and a third
     * failure yields RespData 1001 with the exception text. Returns null, without scheduling a
     * disconnect, when no service is available after waiting.
     */
    public RespData syncCall(ReqData reqData, int measureNum) {
        cancelDelayDisconnect();
        // On a worker thread this blocks up to 5 s while the bind completes; on the main thread it
        // returns at once and the proxy is usually still null.
        this.callQueue.waitForService();
        if (this.mRemoteInvoke == null) {
            LogUtil.i(TAG, "syncCall message Failed RemoteInvoke is Null");
            return null;
        }
        LogUtil.d(TAG, "syncCall cmd:" + reqData.cmd + ",callCount:" + measureNum);
        RespData respData;
        try {
            respData = this.mRemoteInvoke.syncCall(reqData);
        } catch (Throwable th) {
            LogUtil.e(TAG, "syncCall Exception:", th);
            if (th instanceof DeadObjectException) {
                // Drops a dead proxy so the retry's waitForService binds again instead of reusing
                // it.
                releaseRemoteInvoke();
            }
            // retry up to two more times before reporting the failure
            if (measureNum < 2) {
                return syncCall(reqData, measureNum + 1);
            }
            respData = new RespData(1001, th.toString());
        }
        // Reached once per call; retried levels return through the recursion above instead.
        schedulePendingDisconnect();
        return respData;
    }

    /**
     * The caller's callback is wrapped so that every response also schedules the idle disconnect.
     * Retries pass the wrapper itself, so each retry adds a layer, and each layer only restarts
     * the same countdown.
     */
    public void asyncCall2(ReqData reqData, IRemoteCallback iRemoteCallback, int measureNum) {
        LogUtil.d(TAG, "asyncCall cmd:" + reqData.cmd + ",callCount:" + measureNum);
        cancelDelayDisconnect();
        final IRemoteCallback iRemoteCallback2 = new IRemoteCallback.Stub() {
            @Override
            public void callback(RespData respData) {
                iRemoteCallback.callback(respData);
                RemoteConnectManager.this.schedulePendingDisconnect();
            }
        };
        // When not connected, enqueue stores this call and starts binding; it then runs from
        // drainQueue on its creating thread, or stays queued until a later drain.
        this.callQueue.enqueue(new CallQueue.QueuedCall() {
            @Override
            public void execute() {
                try {
                    // mRemoteInvoke can be null again by the time this runs; the resulting
                    // exception takes the same retry path as any other failure.
                    RemoteConnectManager.this.mRemoteInvoke.asyncCall(reqData, iRemoteCallback2);
                } catch (Throwable th) {
                    LogUtil.e(RemoteConnectManager.TAG, "asyncCall Exception:", th);
                    if (th instanceof DeadObjectException) {
                        RemoteConnectManager.this.releaseRemoteInvoke();
                    }
                    try {
                        if (measureNum >= 2) {
                            // After the third failed attempt, the caller receives error code 1001
                            // through its callback instead of an exception.
                            iRemoteCallback2.callback(new RespData(1001, th.toString()));
                        } else {
                            RemoteConnectManager.this.asyncCall2(reqData, iRemoteCallback2, measureNum + 1);
                        }
                    } catch (Throwable th2) {
                        LogUtil.e(RemoteConnectManager.TAG, "asyncCall callback Exception:", th2);
                    }
                }
            }
        });
    }
}
