/*
 * Runs brain triggers on a shared BrainClient, connecting on demand and disconnecting once no
 * triggers are pending. mTaskNumber counts triggers in flight: execTriggerWithoutCallback raises
 * it, and performDisconnect lowers it. At zero or below, performDisconnect schedules a disconnect
 * message five seconds later on a handler bound to the offload looper. Connection attempts are
 * serialised on mLock, and each attempt blocks its caller for up to three seconds.
 */
package com.hihonor.android.launcher.yoyo.exposure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.Logger;
import com.hihonor.brain.BrainClient;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 同步调用脑算法的模式
 */
public class CardTrigBrainService {
    private static final String TAG = "CardTrigBrainService";
    private static final int MESSAGE_DISCONNECT = 1;
    private static final int FINALLY_DELAY_MILLS = 5000;
    public final BrainClient mBrainClient;
    public final Object mLock = new Object();
    public final AtomicInteger mTaskNumber = new AtomicInteger(0);
    public Handler mHandler;

    /**
     * 创建实例
     * @param context context
     */
    public CardTrigBrainService(Context context) {
        mBrainClient = new BrainClient(context);
        Looper brainLooper = Executors.OFFLOAD_EXECUTOR.getLooper();
        // With no looper, mHandler stays null and performDisconnect then does nothing.
        if (brainLooper == null) {
            return;
        }
        mHandler = new Handler(brainLooper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                // The conditions are checked again when the message runs, because a trigger may
                // have started or the client may have dropped during the delay.
                if (msg.what == MESSAGE_DISCONNECT && mBrainClient.hasConnected()
                        && mTaskNumber.get() <= 0) {
                    mBrainClient.disconnect();
                    Logger.info(TAG, "brainClient disconnect");
                }
            }
        };
    }

    public final void performDisconnect() {
        if (mHandler == null) {
            return;
        }

        mTaskNumber.decrementAndGet();
        if (mTaskNumber.get() <= 0) {
            // Removing the pending message restarts the five-second wait, so only one disconnect
            // is queued at a time.
            mHandler.removeMessages(MESSAGE_DISCONNECT);
            Message message = mHandler.obtainMessage(MESSAGE_DISCONNECT);
            mHandler.sendMessageDelayed(message, FINALLY_DELAY_MILLS);
        }
    }

    public final void bindAndConnect(BrainClient userClient) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        userClient.connect(countDownLatch::countDown, Executors.OFFLOAD_EXECUTOR);
        try {
            // Waits at most 3000 ms; on timeout or interrupt it returns anyway, and the caller
            // decides by calling hasConnected.
            countDownLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.err(TAG, "sort cardList wait Interrupted.");
        }
    }

    public void execTriggerWithoutCallback(String trigId, String eventName, Map<String, Object> params) {
        Logger.dbg(TAG, "execTriggerWithoutCallback begin execTrigger");
        mTaskNumber.incrementAndGet();
        if (mBrainClient.hasConnected()) {
            handleResultWithoutCallback(trigId, eventName, params);
            return;
        }

        synchronized (mLock) {
            // Checked again under the lock so that concurrent callers who all saw no connection
            // connect only once; the stale client is disconnected before reconnecting.
            if (!mBrainClient.hasConnected()) {
                mBrainClient.disconnect();
                Logger.info(TAG, "execTriggerWithoutCallback try bind And connect");
                bindAndConnect(mBrainClient);
            }
        }
        if (!mBrainClient.hasConnected()) {
            // Undoes this call's increment, since no trigger runs and performDisconnect is not
            // reached.
            mTaskNumber.decrementAndGet();
            Logger.info(TAG, "brain client connect failure, result is null");
        } else {
            handleResultWithoutCallback(trigId, eventName, params);
        }
    }

    public final void handleResultWithoutCallback(String trigId, String eventName, Map<String, Object> params) {
        // A null callback is passed, so no result is delivered here; the task count is lowered
        // right after the call.
        mBrainClient.executeTrigger(trigId, eventName, params, null);
        performDisconnect();
    }

}
