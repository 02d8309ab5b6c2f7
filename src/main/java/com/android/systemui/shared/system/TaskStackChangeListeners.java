/*
 * A process-wide singleton that holds one TaskStackListener with the activity task manager and
 * fans its callbacks out to any number of TaskStackChangeListener objects. The binder callbacks
 * post to the main looper, where each listener in a snapshot of the list is called. The remote
 * listener is registered along with the first added listener and unregistered once the list
 * becomes empty. The list and the registration flag are guarded by this object's lock.
 */
package com.android.systemui.shared.system;

import android.app.ActivityTaskManager;
import android.app.TaskStackListener;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.android.systemui.shared.utils.HwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers one listener with the activity task manager and hands its calls, on the main
 * thread, to the listeners of the launcher.
 */
public class TaskStackChangeListeners {
    private static final String TAG = "TaskStackChangeListeners";

    private static final TaskStackChangeListeners INSTANCE = new TaskStackChangeListeners();

    /**
     * Moves delivery onto the main thread, since the task manager's callbacks come in over binder.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final List<TaskStackChangeListener> mListeners = new ArrayList<>();

    private boolean mRegistered;

    private final TaskStackListener mImpl = new TaskStackListener() {
        @Override
        public void onTaskStackChanged() {
            mMainHandler.post(() -> {
                // Iterates a copy taken under the lock, so listeners may register or unregister
                // during delivery without disturbing this loop.
                for (TaskStackChangeListener listener : snapshot()) {
                    listener.onTaskStackChanged();
                }
            });
        }

        @Override
        public void onTaskRemoved(int taskId) {
            mMainHandler.post(() -> {
                for (TaskStackChangeListener listener : snapshot()) {
                    listener.onTaskRemoved(taskId);
                }
            });
        }
    };

    public static TaskStackChangeListeners getInstance() {
        return INSTANCE;
    }

    private synchronized List<TaskStackChangeListener> snapshot() {
        return new ArrayList<>(mListeners);
    }

    public synchronized void registerTaskStackListener(TaskStackChangeListener listener) {
        mListeners.add(listener);
        // While the remote register keeps failing it is tried again on each later add; the
        // listener stays in the list either way.
        if (!mRegistered) {
            try {
                ActivityTaskManager.getService().registerTaskStackListener(mImpl);
                mRegistered = true;
            } catch (RemoteException | RuntimeException e) {
                HwLog.w(TAG, "registerTaskStackListener failed: " + e);
            }
        }
    }

    public synchronized void unregisterTaskStackListener(TaskStackChangeListener listener) {
        // Removing a listener that is not in the list changes nothing; the remote listener is
        // dropped only once none remain.
        mListeners.remove(listener);
        if (mListeners.isEmpty() && mRegistered) {
            try {
                ActivityTaskManager.getService().unregisterTaskStackListener(mImpl);
                mRegistered = false;
            } catch (RemoteException | RuntimeException e) {
                HwLog.w(TAG, "unregisterTaskStackListener failed: " + e);
            }
        }
    }
}
