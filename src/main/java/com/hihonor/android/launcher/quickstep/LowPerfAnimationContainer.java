/*
 * Coordinates two animators and two deferred runnables for the recents view on low-performance
 * devices. addAnimationTask collects animators in pairs, and once a pair is complete it plays both
 * together on the main thread after a 50 ms delay. Its fromAppToCenter flag also gates a
 * background handler. That handler runs on its own HandlerThread, created only when
 * needLowPerfAnimation is true, and re-posts its messages every 10 ms. The center message runs the
 * start-or-hide task once the flag is set, and the right message waits while the flag is set
 * before running the action-up task. The animator list, the flag and both task references are
 * shared between the calling threads and the handler thread.
 */
package com.hihonor.android.launcher.quickstep;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.android.launcher3.util.Executors;
import com.android.launcher3.util.LooperExecutor;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LowPerfAnimationContainer {
    /**
     * Created at class load, so whether the handler thread exists is decided by
     * needLowPerfAnimation at that moment.
     */
    public static final LowPerfAnimationContainer INSTANCE = new LowPerfAnimationContainer();

    private static final int MSG_DISPLAY_RECENT_VIEW_TO_RIGHT = 2;

    private static final int MSG_DISPLAY_RECENT_VIEW_TO_CENTER = 1;

    private static final String TAG = "LowPerfAnimationContainer ";

    /**
     * Milliseconds between re-posts of a waiting message in resendMessageForWait.
     */
    private static final long RETRY_POST_DELAY_TIME = 10;

    /**
     * Milliseconds before a completed AnimatorSet is started on the main thread.
     */
    private static final long WAIT_POST_DELAY_TIME = 50;

    public static final LooperExecutor MAIN_THREAD_EXECUTOR = Executors.MAIN_EXECUTOR;

    /**
     * Stays null unless low-perf animation was needed at construction;
     * addStartOrHideRecentAsyncTask then neither stores its task nor sends a message.
     */
    public Handler mAnimationHandler;

    /**
     * Holds at most one animator between calls, because adding the second one plays the pair and
     * empties the list.
     */
    public List<Animator> mAnimators = new ArrayList<>(2);

    /**
     * Raised by addAnimationTask when fromAppToCenter is true; the handler's two process methods
     * read it with opposite meanings.
     */
    public AtomicBoolean mIsAppToCenterAnimationRunning = new AtomicBoolean(false);

    /**
     * Holds at most one pending task; a second add while one is stored is logged and ignored.
     */
    public AtomicReference<Runnable> mStartOrHideRecentAsyncTask = new AtomicReference<>(null);

    /**
     * Taken and cleared in a single step by processDrawRecentViewToRight.
     */
    public AtomicReference<Runnable> mDoActionUpAsyncTask = new AtomicReference<>(null);

    /**
     * Loaded once from the first context that completes a pair, then reused for every later set.
     */
    public Interpolator mInterpolator = null;

    public boolean mIsClearSnapShotInterrupt = false;

    public boolean mIsAppToRecentAnimationDone = false;
    /**
     * Starts a dedicated looper thread for the polling handler only when low-perf animation is
     * needed.
     */
    public LowPerfAnimationContainer() {
        if (LowPerfAnimationHelper.needLowPerfAnimation()) {
            HandlerThread thread = new HandlerThread("LowPerformanceLiteAnimationHandler");
            thread.start();
            mAnimationHandler = new LowPerformanceLiteAnimationHandler(thread.getLooper());
        }
    }

    public static LowPerfAnimationContainer getInstance() {
        return INSTANCE;
    }

    /**
     * The first call only stores its animator. The second call builds an AnimatorSet of both,
     * using the shared interpolator and the single-window duration, then empties the list and
     * posts start to the main handler. A null context or animator is logged and not counted toward
     * the pair.
     */
    public void addAnimationTask(Context context, Animator animation, boolean fromAppToCenter) {
        if (context == null || animation == null) {
            Logger.err(TAG, "context or animation is invalid");
            return;
        }
        Logger.info(TAG, "addAnimationTask fromAppToCenter "
                + fromAppToCenter + ", count " + (mAnimators.size() + 1));
        mAnimators.add(animation);
        if (fromAppToCenter) {
            // The flag is only raised here; a later call with false leaves an earlier true in
            // place.
            mIsAppToCenterAnimationRunning.set(true);
        }
        // Example: call 1 leaves the size at 1 and nothing starts; call 2 makes it 2 and both
        // animators play; call 3 begins a new pair.
        if (mAnimators.size() == 2) {
            Logger.info(TAG, "start recent view animation together");
            AnimatorSet set = new AnimatorSet();
            set.playTogether(mAnimators);
            if (mInterpolator == null) {
                // System interpolator resource id
                mInterpolator = AnimationUtils.loadInterpolator(context, 34078893);
            }
            set.setInterpolator(mInterpolator);
            set.setDuration(OverviewAnimUtils.sSingleWindowAnimDuration);
            // playTogether has already taken the animators into the set, so clearing the list only
            // resets the pairing for the next call.
            mAnimators.clear();
            // The set starts on the main thread whatever thread called this method.
            MAIN_THREAD_EXECUTOR.getHandler().postDelayed(set::start, WAIT_POST_DELAY_TIME);
        }
    }

    /**
     * Stores the task only when none is pending and the handler exists, then sends the center
     * message that starts the wait-and-run cycle.
     */
    public void addStartOrHideRecentAsyncTask(Runnable startOrHideRecentTask) {
        if (startOrHideRecentTask == null) {
            Logger.err(TAG, "startOrHideRecentTask is null");
            return;
        }
        if (mStartOrHideRecentAsyncTask.get() != null) {
            Logger.verbose(TAG, "addStartOrHideRecentAsyncTask exist");
            return;
        }
        Logger.info(TAG, "addStartOrHideRecentAsyncTask success");
        if (mAnimationHandler != null) {
            // compareAndSet keeps whichever task was stored first if another thread stored one
            // after the get check above.
            mStartOrHideRecentAsyncTask.compareAndSet(null, startOrHideRecentTask);
            Message msg = Message.obtain();
            msg.what = MSG_DISPLAY_RECENT_VIEW_TO_CENTER;
            mAnimationHandler.sendMessage(msg);
        }
    }

    public boolean isClearSnapshotActionInterrupt() {
        return mIsClearSnapShotInterrupt;
    }

    public void setClearSnapshotActionInterrupt(boolean isClearSnapShotInterrupt) {
        mIsClearSnapShotInterrupt = isClearSnapShotInterrupt;
    }

    public boolean isAppToRecentAnimationDone() {
        return mIsAppToRecentAnimationDone;
    }

    /**
     * Runs on the background looper; each message either acts or re-posts itself 10 ms later, so
     * the handler polls the shared flag instead of being notified of changes.
     */
    public class LowPerformanceLiteAnimationHandler extends Handler {

        public LowPerformanceLiteAnimationHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISPLAY_RECENT_VIEW_TO_CENTER:
                    processDrawRecentViewToCenter();
                    break;
                case MSG_DISPLAY_RECENT_VIEW_TO_RIGHT:
                    processDrawRecentViewToRight();
                    break;
                default:
                    Logger.info(TAG, "not support msg " + msg.what);
                    break;
            }
        }

        /**
         * Example: a task added before any fromAppToCenter animator sees the flag false and is
         * re-posted every 10 ms. Once addAnimationTask raises the flag, the task is posted to the
         * main thread. The reference is not cleared here, so further adds are ignored until
         * clearStartOrHideRecentTask empties it.
         */
        public final void processDrawRecentViewToCenter() {
            if (mIsAppToCenterAnimationRunning.get()) {
                Logger.info(TAG, "processDrawRecentViewToCenter");
                doTaskOnMainThread(mStartOrHideRecentAsyncTask, false);
            } else {
                Logger.verbose(TAG, "MSG_ANIMATION_RECENT_VIEW_TO_CENTER");
                resendMessageForWait(MSG_DISPLAY_RECENT_VIEW_TO_CENTER, mStartOrHideRecentAsyncTask);
            }
        }

        /**
         * Inverse of the center check: it waits while the flag is set. It then marks app-to-recent
         * as done, clears pending center work, and runs the action-up task once.
         */
        public final void processDrawRecentViewToRight() {
            if (mIsAppToCenterAnimationRunning.get()) {
                Logger.verbose(TAG, "MSG_ANIMATION_RECENT_VIEW_TO_RIGHT");
                resendMessageForWait(MSG_DISPLAY_RECENT_VIEW_TO_RIGHT, mDoActionUpAsyncTask);
            } else {
                Logger.info(TAG, "processDrawRecentViewToRight");
                mIsAppToRecentAnimationDone = true;
                clearStartOrHideRecentTask();
                doTaskOnMainThread(mDoActionUpAsyncTask, true);
            }
        }

        /**
         * Re-posting stops as soon as the task reference is empty, so clearing the reference ends
         * the polling loop for that message.
         */
        public final void resendMessageForWait(int action, AtomicReference<Runnable> task) {
            Message msg = Message.obtain();
            msg.what = action;
            if (task.get() != null) {
                sendMessageDelayed(msg, RETRY_POST_DELAY_TIME);
            }
        }

        /**
         * The runnable is read before the reference is cleared, so with shouldClearAfterAction
         * true it runs once and a repeat call only logs a warning.
         */
        public final void doTaskOnMainThread(AtomicReference<Runnable> task, boolean shouldClearAfterAction) {
            Runnable runnable = task.get();
            if (shouldClearAfterAction) {
                task.set(null);
            }
            if (runnable == null) {
                Logger.warn(TAG, "doTaskOnMainThread failed, task is null");
                return;
            }
            MAIN_THREAD_EXECUTOR.execute(runnable);
        }

        /**
         * Drops any half-formed animator pair. Only while the flag is false does it also cancel
         * queued center messages and empty the start-or-hide reference, which lets a new task be
         * added.
         */
        public final void clearStartOrHideRecentTask() {
            Logger.info(TAG, "clearStartOrHideRecentTask"
                    + mIsAppToCenterAnimationRunning.get());
            mAnimators.clear();
            if (!mIsAppToCenterAnimationRunning.get()) {
                if (mAnimationHandler != null) {
                    mAnimationHandler.removeMessages(MSG_DISPLAY_RECENT_VIEW_TO_CENTER);
                }
                mStartOrHideRecentAsyncTask.set(null);
            }
        }
    }
}
