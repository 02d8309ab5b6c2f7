/*
 * Holds calls made while a remote connection is down and runs them once the connection comes up.
 * enqueue runs a call at once when the Connector reports connected; otherwise it stores the call
 * and asks the Connector to connect. drainQueue is meant to be called when the link becomes ready:
 * it wakes threads blocked in waitForService and dispatches every stored call. The static waitLock
 * is shared by all instances, so a drain on any queue wakes the waiters of every queue.
 */
package app.remote;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.popularapps.sdk.utils.LogUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通信队列
 *
 */
public class CallQueue {

    public static final String TAG = "d";
    public static volatile Object waitLock = new Object();
    public Connector connector;
    public CopyOnWriteArrayList<QueuedCall> queue = new CopyOnWriteArrayList<>();

    public CallQueue(Connector connector) {
        this.connector = connector;
    }

    public void drainQueue() {
        LogUtil.i(TAG, "perform start" + queue.size());
        // The notify comes before the empty check so blocked synchronous callers wake even when
        // nothing is queued.
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
        if (queue.isEmpty()) {
            return;
        }
        for (QueuedCall queuedCall : queue) {
            // remove returning true decides ownership: if enqueue already took this call out and
            // ran it, it is not dispatched a second time.
            if (queue.remove(queuedCall)) {
                queuedCall.dispatch(false);
            }
        }
        //等待队列处理完毕后把当前队列清空
        LogUtil.d(TAG, "perform finish,left asyncCall size:" + queue.size());
    }

    public void enqueue(QueuedCall queuedCall) {
        LogUtil.d(TAG, "add enque ??");
        if (queuedCall != null && connector != null) {
            if (connector.isConnected()) {
                queuedCall.dispatch(true);
                return;
            }
            LogUtil.d(TAG, "add enque ok!!");
            queue.add(queuedCall);
            // Rechecks after adding: if the link came up between the first check and the add,
            // drainQueue may already have finished without seeing this call, and remove ensures
            // only one side dispatches it.
            if (connector.isConnected()) {
                if (queue.remove(queuedCall)) {
                    queuedCall.dispatch(true);
                }
                return;
            }
            if (!tryConnect()) {
                LogUtil.w(TAG, "enque: connect fail");
            }
        }
    }

    /**
     * Calls connect up to three times and stops at the first true; true only means connect
     * returned true, not that the link is already usable.
     */
    public final boolean tryConnect() {
        for (int i = 0; i < 3; i++) {
            if (connector.connect()) {
                return true;
            }
            LogUtil.i("tryConnect: connect failed and try again, " + i);
        }
        return false;
    }

    public void waitForService() {
        if (connector == null || connector.isConnected()) {
            LogUtil.e(TAG, "mService check,return");
            return;
        }
        if (!tryConnect()) {
            LogUtil.e(TAG, "mService connect Fail");
            return;
        }
        // The wait is capped at 5000 ms. The main thread must not block, because the connection
        // callback that calls drainQueue is delivered on that same thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (waitLock) {
                try {
                    waitLock.wait(5000);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "waitForCall", e);
                }
            }
        } else {
            LogUtil.e(TAG, "when Service died,we cannot support syncCall when happend in UI thread");
        }
    }

    public interface Connector {
        boolean isConnected();

        boolean connect();
    }

    public abstract static class QueuedCall implements Runnable {
        public Handler handler = null;

        public QueuedCall() {
            // A Handler exists only when the creating thread has a Looper, so queued calls return
            // to that thread or else run inline.
            if (Looper.myLooper() != null) {
                handler = new Handler();
            }
        }

        public abstract void execute();

        /**
         * immediate true runs on the caller's thread; drainQueue passes false, which posts to the
         * creating thread's Handler when there is one.
         */
        public void dispatch(boolean immediate) {
            if (immediate) {
                execute();
            } else if (handler != null) {
                handler.post(this);
            } else {
                execute();
            }
        }

        @Override
        public void run() {
            execute();
        }
    }
}
