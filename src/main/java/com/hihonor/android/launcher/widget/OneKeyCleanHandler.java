/*
 * Runs a periodic refresh loop on the main looper that pushes a memory percentage to every
 * registered UpdateListener. Listeners are held as weak references in a shared list. Adding one
 * posts an immediate update, and each update schedules the next one after mRefreshTime for as long
 * as the list is non-empty. The interval starts at one second and becomes fifteen seconds, either
 * at once when the device has been up more than three minutes or fifteen seconds after the first
 * check otherwise. A percentage can be supplied with the message; without one it is read from the
 * first listener that wants notification.
 */
package com.hihonor.android.launcher.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * the Handler of oneKeyClean
 */
public class OneKeyCleanHandler {
    public static final OneKeyCleanHandler INSTANCE = new OneKeyCleanHandler();

    /**
     * Interval in milliseconds between update rounds; the code here only ever changes it from 1000
     * to REFRESH_TIME_15S.
     */
    public long mRefreshTime = 1000;

    private static final int MSG_UPDATE = 1;

    private static final int MSG_RESET_REFRESHTIME = 3;

    /**
     * refresh time long MS
     */
    private static final long REFRESH_TIME_15S = 15 * 1000;

    /**
     * refresh time long MS
     */
    private static final long REFRESH_TIME_3MIN = 3 * 60 * 1000;

    /**
     * mlisteners
     */
    public final List<WeakReference<UpdateListener>> mlisteners = new ArrayList<>(8);

    /**
     * mHandler
     */
    public final MyHandler mHandler = new MyHandler();

    public static synchronized OneKeyCleanHandler getInstance() {
        return INSTANCE;
    }

    /**
     * sendUpdateMessageWithMemory
     *
     * @param delayMills delayMills
     * @param memoryPercent memoryPercent
     */
    public void sendUpdateMessageWithMemory(long delayMills, int memoryPercent) {
        // Dropping any pending update first keeps at most one MSG_UPDATE queued, so repeated calls
        // restart the delay instead of stacking rounds.
        mHandler.removeMessages(MSG_UPDATE);
        Message msg = mHandler.obtainMessage(MSG_UPDATE);
        Bundle bundle = new Bundle();
        bundle.putInt("memory", memoryPercent);
        msg.setData(bundle);
        mHandler.sendMessageDelayed(msg, delayMills);
    }

    public final void sendUpdateMessage(long delayMills) {
        mHandler.removeMessages(MSG_UPDATE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE, delayMills);
    }

    /**
     * Clearing all messages when no listeners remain stops the loop, and it also drops a pending
     * interval reset.
     */
    public final boolean checkAliveListener() {
        if (mlisteners.isEmpty()) {
            mHandler.removeCallbacksAndMessages(null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * addListener
     *
     * @param listener listener
     */
    public void addListener(UpdateListener listener) {
        // Also prunes cleared references it meets before a match; the same listener is stored only
        // once.
        boolean existsListener = false;
        for (Iterator<WeakReference<UpdateListener>> iterator = mlisteners.iterator(); iterator.hasNext();) {
            UpdateListener weakListener = iterator.next().get();
            if (weakListener == null) {
                iterator.remove();
            } else if (weakListener == listener) {
                existsListener = true;
                break;
            }
        }
        if (!existsListener) {
            mlisteners.add(new WeakReference<>(listener));
        }
        checkRefreshTime();
        interruptRefresh();
    }

    /**
     * removeListener
     *
     * @param listener listener
     */
    public void removeListener(UpdateListener listener) {
        // Removes every entry that refers to this listener, then stops the loop if the list is now
        // empty; cleared references are left for other passes to prune.
        for (Iterator<WeakReference<UpdateListener>> iterator = mlisteners.iterator(); iterator.hasNext();) {
            UpdateListener widgetV = iterator.next().get();
            if (widgetV != null && widgetV == listener) {
                iterator.remove();
            }
        }
        checkAliveListener();
    }

    /**
     * interruptRefresh
     */
    public void interruptRefresh() {
        sendUpdateMessage(0L);
    }

    /**
     * Example: a listener added 60 seconds after boot keeps the 1-second interval and queues a
     * reset for 15 seconds later, while one added after 180 seconds switches to 15 seconds at
     * once. The hasMessages check keeps only one reset pending.
     */
    public final void checkRefreshTime() {
        if (mRefreshTime == REFRESH_TIME_15S) {
            return;
        }
        if (SystemClock.elapsedRealtime() > REFRESH_TIME_3MIN) {
            mRefreshTime = REFRESH_TIME_15S;
            return;
        }
        if (mHandler.hasMessages(MSG_RESET_REFRESHTIME)) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(MSG_RESET_REFRESHTIME, REFRESH_TIME_15S);
    }

    /**
     * MyHandler
     */
    public class MyHandler extends Handler {
        public MyHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    List<WeakReference<UpdateListener>> list = mlisteners;
                    int memory = 0;
                    boolean refresh = false;

                    boolean getPercent = true;
                    Bundle param = msg.getData();
                    if (param != null && param.containsKey("memory")) {
                        getPercent = false;
                        memory = param.getInt("memory", 0);
                    }
                    // Finds the first live listener whose shouldNotify is true; if there is none,
                    // no listener is refreshed this round, but the loop still schedules the next
                    // one.
                    int size = list.size();
                    for (int i = 0; i < size; ++i) {
                        UpdateListener listener = list.get(i).get();
                        if (listener != null && listener.shouldNotify()) {
                            refresh = true;
                            if (getPercent) {
                                memory = listener.getCurrentMemPercent();
                            }
                            break;
                        }
                    }
                    if (refresh) {
                        // Every live listener gets the same value, and cleared references are
                        // removed here.
                        for (Iterator<WeakReference<UpdateListener>> iterator = list.iterator();
                                iterator.hasNext();) {
                            UpdateListener widgetV = iterator.next().get();
                            if (widgetV == null) {
                                iterator.remove();
                            } else {
                                // update percent.
                                widgetV.refreshWidgetView(memory);
                            }
                        }
                    }
                    if (checkAliveListener()) {
                        // The follow-up message carries no memory value, so the next round reads
                        // the value from a listener.
                        sendUpdateMessage(mRefreshTime);
                    }
                    break;
                default:
                    if (msg.what == MSG_RESET_REFRESHTIME) {
                        mRefreshTime = REFRESH_TIME_15S;
                    }
                    break;
            }
        }
    }
}
