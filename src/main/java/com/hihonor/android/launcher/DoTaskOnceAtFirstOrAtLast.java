/*
 * Runs a Runnable at most once per burst of calls, where a burst ends only after 500 ms pass with
 * no new call. doTaskOnceAtFirst sets sIsHasDone and posts the runnable to sHandler. Every call,
 * including dropped ones, restarts the watchdog message that clears the flag, so steady calls keep
 * later runnables suppressed. If setTargetHandler was called first, the next dispatched runnable
 * is reposted there with sDelayedTime and the target is cleared, so that redirect is one-shot.
 */
package com.hihonor.android.launcher;

import android.os.Handler;
import android.os.Message;

public class DoTaskOnceAtFirstOrAtLast {
    private static final int DELAYED_TASK_WATCHDOG_TIME = 500;

    private static final int MSG_TYPE_DELAYED_TASK_WATCHDOG = 100;

    private static final int MSG_TYPE_DO_TASK_ONCE_AT_LAST = 102;

    private static final int MSG_TYPE_DO_TASK_ONCE_AT_FIRST = 101;

    /**
     * Guarded by the class lock: set in doTaskOnceAtFirst and cleared by the watchdog message.
     */
    public static boolean sIsHasDone = false;

    public static Handler sTargetHandler;

    public static long sDelayedTime;

    public static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_DO_TASK_ONCE_AT_FIRST:
                case MSG_TYPE_DO_TASK_ONCE_AT_LAST:
                    Runnable runnable = (Runnable) msg.obj;
                    if (runnable == null) {
                        return;
                    }
                    // With no target handler the runnable runs directly on the looper thread that
                    // sHandler was created on.
                    if (sTargetHandler == null) {
                        runnable.run();
                    } else {
                        sTargetHandler.postDelayed(runnable, sDelayedTime);
                        // Cleared after one use, so each later runnable runs locally unless
                        // setTargetHandler is called again.
                        sTargetHandler = null;
                    }
                    break;
                case MSG_TYPE_DELAYED_TASK_WATCHDOG:
                    synchronized (DoTaskOnceAtFirstOrAtLast.class) {
                        sIsHasDone = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void setTargetHandler(Handler targetHandler, long delayedTime) {
        sTargetHandler = targetHandler;
        sDelayedTime = delayedTime;
    }

    public static synchronized void doTaskOnceAtFirst(Runnable runnable) {
        if (!sIsHasDone) {
            sIsHasDone = true;
            Message msg = sHandler.obtainMessage();
            msg.obj = runnable;
            msg.what = MSG_TYPE_DO_TASK_ONCE_AT_FIRST;
            sHandler.sendMessage(msg);
        } else {
            Logger.info("DoTaskOnceAtFirstOrAtLast runnable is perform frequent during 500ms"
                    + " sIsHasDone=" + sIsHasDone);
        }
        // Removing before resending pushes the reset to 500 ms after the latest call rather than
        // the first one.
        sHandler.removeMessages(MSG_TYPE_DELAYED_TASK_WATCHDOG);
        sHandler.sendEmptyMessageDelayed(MSG_TYPE_DELAYED_TASK_WATCHDOG, DELAYED_TASK_WATCHDOG_TIME);
    }
}
