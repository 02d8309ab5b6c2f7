/*
 * Runs triggers on a BrainClient connection that it opens on demand and closes after a period of
 * no use. Each of the three exec methods counts itself in mTaskNumber, connects under mLock if
 * needed, then runs the trigger with a blocking wait, with a callback, or without waiting at all.
 * Every finished or failed task takes itself off the count. When performDisconnect sees the count
 * reach zero, it schedules a delayed message. The handler thread then disconnects only if the
 * client is still connected and no task has started meanwhile, so connect and idle disconnect
 * never overlap under mLock.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.hihonor.brain.BrainCallback;
import com.hihonor.brain.BrainClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CardTrigBrainService
 */
public class CardTrigBrainService {
    private static final String TAG = "CardSortService";
    /**
     * Message that asks the handler thread to close an idle connection.
     */
    private static final int BRIAN_CONNECT_TIMEOUT_MSG = 1;
    /**
     * Idle delay before that message is handled.
     */
    private static final long BRAIN_DISCONNECT_TIME = 5000L;
    /**
     * Longest wait for connect to call back.
     */
    private static final long BRAIN_CONNECT_TIME_OUT = 3000L;
    /**
     * Longest wait for a blocking trigger result.
     */
    private static final long BRAIN_TIME_OUT = 10000L;
    /**
     * Async timeout used when the caller gives none; it is passed on to BrainClient.
     */
    private static final long BRAIN_DEFAULT_TIME_OUT = 5000L;

    private final BrainClient mBrainClient;
    private final Object mLock = new Object();
    /**
     * Count of tasks started but not yet finished; the idle disconnect only happens while it is at
     * or below zero.
     */
    private final AtomicInteger mTaskNumber = new AtomicInteger(0);
    /**
     * Stays null if the handler thread gives no looper.
     */
    private Handler mHandler;

    public CardTrigBrainService(Context context) {
        mBrainClient = new BrainClient(context);
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        if (looper == null) {
            return;
        }
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case BRIAN_CONNECT_TIMEOUT_MSG:
                        synchronized (mLock) {
                            // Checked again here because a task may have started during the delay,
                            // and its increment keeps the connection open.
                            if (mBrainClient.hasConnected() && mTaskNumber.get() <= 0) {
                                mBrainClient.disconnect();
                                LogUtil.info(TAG, "brainClient disconnect");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 执行指定brain
     *
     * @param body      入参
     * @param trigId    brainTag
     * @param clientTag scene
     */
    public void execTriggerWithoutCallback(Map<String, Object> body, String trigId, String clientTag) {
        LogUtil.info(TAG, "begin execTrigger.");
        // Counted before the connection check, so a pending idle disconnect already sees this
        // task.
        mTaskNumber.incrementAndGet();
        // Fast path. The state is read under the lock so an idle disconnect cannot interleave. The
        // lock below also serialises connection attempts, and the state is re-checked inside it so
        // concurrent callers connect once.
        if (hasConnected()) {
            handleResultWithoutCallback(body, trigId, clientTag);
            return;
        }
        synchronized (mLock) {
            if (!mBrainClient.hasConnected()) {
                mBrainClient.disconnect();
                LogUtil.info(TAG, "try bind And connect");
                bindAndConnect(mBrainClient);
            }
        }
        // Read again outside the lock because bindAndConnect returns after at most 3 seconds
        // whether or not the connection came up.
        if (!mBrainClient.hasConnected()) {
            // The failed task leaves the count here, without scheduling a disconnect.
            mTaskNumber.decrementAndGet();
            LogUtil.info(TAG, "brain client connect failure, result is null");
        } else {
            handleResultWithoutCallback(body, trigId, clientTag);
        }
    }

    /**
     * Reads the connection state under mLock, so an idle disconnect cannot interleave.
     */
    private boolean hasConnected() {
        synchronized (mLock) {
            return mBrainClient.hasConnected();
        }
    }

    private void handleResultWithoutCallback(Map<String, Object> body, String trigId, String clientTag) {
        // No callback is given, so the task leaves the count as soon as the trigger is sent, not
        // when it finishes.
        mBrainClient.executeTrigger(trigId, clientTag, body, null);
        performDisconnect();
    }

    private void performDisconnect() {
        mTaskNumber.decrementAndGet();
        // Example: with two tasks running, the first to finish takes the count from 2 to 1 and
        // nothing is scheduled. The second takes it to 0 and sets a disconnect for 5 seconds
        // later. removeMessages restarts that delay rather than queuing a second message.
        if (mTaskNumber.get() <= 0) {
            mHandler.removeMessages(BRIAN_CONNECT_TIMEOUT_MSG);
            Message msg = mHandler.obtainMessage(BRIAN_CONNECT_TIMEOUT_MSG);
            mHandler.sendMessageDelayed(msg, BRAIN_DISCONNECT_TIME);
        }
    }

    /**
     * 异步执行brain
     *
     * @param body      入参
     * @param trigId    brainTag
     * @param clientTag scene
     * @param callback  异步接口
     */
    public void execTriggerAsync(Map<String, Object> body, String trigId, String clientTag, BrainCallback callback) {
        execTriggerAsync(body, trigId, clientTag, callback, BRAIN_DEFAULT_TIME_OUT);
    }

    /**
     * 异步执行brain
     *
     * @param body      入参
     * @param trigId    brainTag
     * @param clientTag scene
     * @param callback  异步接口
     */
    public void execTriggerAsync(Map<String, Object> body, String trigId,
                                 String clientTag, BrainCallback callback, long timeOut) {
        LogUtil.info(TAG, "begin execTrigger.");
        mTaskNumber.incrementAndGet();
        if (hasConnected()) {
            handleResultAsync(body, trigId, clientTag, callback, timeOut);
            return;
        }
        synchronized (mLock) {
            if (!mBrainClient.hasConnected()) {
                mBrainClient.disconnect();
                LogUtil.info(TAG, "try bind And connect");
                bindAndConnect(mBrainClient);
            }
        }
        // A non-null callback hears of the connect failure through onTimeout, the same way as a
        // timed-out trigger.
        if (!mBrainClient.hasConnected()) {
            mTaskNumber.decrementAndGet();
            LogUtil.info(TAG, "brain client connect failure, result is null");
            if (callback != null) {
                callback.onTimeout();
            }
        } else {
            handleResultAsync(body, trigId, clientTag, callback, timeOut);
        }
    }

    private void handleResultAsync(Map<String, Object> body, String trigId, String clientTag,
                                   BrainCallback callback, long timeout) {
        // Both outcomes forward to the caller's callback and then end the task; a RemoteException
        // from that callback is only logged, so the count still drops.
        mBrainClient.executeTrigger(trigId, clientTag, body, new BrainCallback() {
            @Override
            public void onResult(Map map) {
                if (callback != null) {
                    try {
                        callback.onResult(map);
                    } catch (RemoteException e) {
                        LogUtil.info(TAG, "handle callback exception");
                    }
                }
                performDisconnect();
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                if (callback != null) {
                    callback.onTimeout();
                }
                performDisconnect();
            }
        }, timeout);
    }


    /**
     * 执行指定brain
     *
     * @param body      入参
     * @param trigId    brainTag
     * @param clientTag scene
     * @return 执行结果
     */
    public Optional<Map<String, Object>> execTrigger(Map<String, Object> body, String trigId, String clientTag) {
        LogUtil.info(TAG, "begin execTrigger.");
        mTaskNumber.incrementAndGet();
        if (hasConnected()) {
            return handleResult(body, trigId, clientTag);
        }
        synchronized (mLock) {
            if (!mBrainClient.hasConnected()) {
                mBrainClient.disconnect();
                LogUtil.info(TAG, "try bind And connect");
                bindAndConnect(mBrainClient);
            }
        }
        if (!mBrainClient.hasConnected()) {
            mTaskNumber.decrementAndGet();
            LogUtil.info(TAG, "brain client connect failure, result is null");
            return Optional.empty();
        } else {
            return handleResult(body, trigId, clientTag);
        }
    }

    private Optional<Map<String, Object>> handleResult(Map<String, Object> body, String trigId, String clientTag) {
        // realExecuteTrigger never returns null, so this Optional is always present; a timed-out
        // trigger gives an empty map instead.
        Optional<Map<String, Object>> result = Optional.of(realExecuteTrigger(body, trigId, clientTag));
        performDisconnect();
        return result;
    }

    private void bindAndConnect(BrainClient brianClient) {
        CountDownLatch prepareBrianFinishLatch = new CountDownLatch(1);
        // The connect callback releases the latch, and the await gives up after 3 seconds.
        brianClient.connect(prepareBrianFinishLatch::countDown);

        try {
            prepareBrianFinishLatch.await(BRAIN_CONNECT_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtil.err(TAG, "sort cardList wait Interrupted.");
        }
    }

    /**
     * 同步执行brain并等待结果
     */
    private Map<String, Object> realExecuteTrigger(Map<String, Object> body, String trigId, String clientTag) {
        if (mBrainClient != null) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Filled on the callback's thread; it stays empty if the trigger times out.
            Map<String, Object> result = new HashMap<>();
            mBrainClient.executeTrigger(trigId, clientTag, body, new BrainCallback() {
                @Override
                public void onResult(Map map) {
                    LogUtil.info(TAG, " executeTrigger " + trigId + " is back ");
                    result.putAll(map);
                    countDownLatch.countDown();
                }

                @Override
                public void onTimeout() {
                    super.onTimeout();
                    LogUtil.info(TAG, " executeTrigger onTimeout.");
                    countDownLatch.countDown();
                }
            });
            try {
                // Blocks the calling thread for up to 10 seconds; whether the callback timed out
                // or the wait ran out, the method returns whatever the map holds.
                countDownLatch.await(BRAIN_TIME_OUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                LogUtil.err(TAG, "sort cardList wait Interrupted.");
            }
            return result;
        } else {
            return new HashMap<>();
        }
    }


}
