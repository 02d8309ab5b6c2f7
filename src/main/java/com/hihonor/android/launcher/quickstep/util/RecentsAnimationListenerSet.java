package com.hihonor.android.launcher.quickstep.util;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.RemoteAnimationTarget;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.RecentsAnimationListener;
import com.hihonor.android.launcher.Logger;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The listener of one recents animation. It wraps the system's callbacks into a
 * {@link RemoteAnimationTargetSet} and hands them on, on the main thread, to every swipe listener
 * added to it, and tells the shared swipe state how the animation went.
 */
public class RecentsAnimationListenerSet implements RecentsAnimationListener {
    private static final String TAG = "RecentsAnimationListenerSet ";

    public final Set<RemoteAnimationTargetSet.SwipeAnimationListener> mListeners = new CopyOnWriteArraySet<>();
    public final StateListener mStateListener;
    public RemoteAnimationTargetSet mTargetSet;
    public boolean mIsCanceled;

    public RecentsAnimationListenerSet(StateListener stateListener) {
        mStateListener = stateListener;
    }

    public void addListener(RemoteAnimationTargetSet.SwipeAnimationListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeListener(RemoteAnimationTargetSet.SwipeAnimationListener listener) {
        mListeners.remove(listener);
    }

    public void removeAllListeners() {
        mListeners.clear();
    }

    public RemoteAnimationTargetSet getTargetSet() {
        return mTargetSet;
    }

    /**
     * Called by the system when the recents animation starts.
     *
     * @param controller the animation controller
     * @param apps the app targets
     * @param wallpapers the wallpaper targets
     * @param homeContentInsets the insets of home
     * @param minimizedHomeBounds the bounds of the minimized home, or null
     * @param extras further data of the start
     */
    public void onAnimationStart(RecentsAnimationControllerCompat controller, RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, Rect homeContentInsets, Rect minimizedHomeBounds, Bundle extras) {
        final RemoteAnimationTargetSet targetSet = new RemoteAnimationTargetSet(controller, apps, wallpapers,
                RemoteAnimationTarget.MODE_CLOSING);
        mTargetSet = targetSet;
        Executors.MAIN_EXECUTOR.execute(() -> {
            if (mIsCanceled) {
                Logger.warn(TAG + "onAnimationStart after cancel, finish it");
                targetSet.finishController(false, null, false);
                return;
            }
            if (mStateListener != null) {
                mStateListener.onRecentsAnimationStarted(this);
            }
            for (RemoteAnimationTargetSet.SwipeAnimationListener listener : mListeners) {
                listener.onRecentsAnimationStart(targetSet);
            }
        });
    }

    /**
     * Called by the system when the recents animation is canceled.
     *
     * @param thumbnailDatas snapshots of the tasks, by task id
     */
    public void onAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        mIsCanceled = true;
        Executors.MAIN_EXECUTOR.execute(() -> {
            for (RemoteAnimationTargetSet.SwipeAnimationListener listener : mListeners) {
                listener.onRecentsAnimationCanceled();
            }
            if (mStateListener != null) {
                mStateListener.onRecentsAnimationCanceled(this);
            }
        });
    }

    /**
     * Called by the system when tasks appear during the animation.
     *
     * @param apps the new targets
     */
    public void onTasksAppeared(RemoteAnimationTarget[] apps) {
        Executors.MAIN_EXECUTOR.execute(() -> {
            for (RemoteAnimationTargetSet.SwipeAnimationListener listener : mListeners) {
                listener.onTasksAppeared(apps);
            }
        });
    }

    /**
     * Finishes the animation through its controller.
     *
     * @param isToRecents whether to end in recents rather than in the app
     */
    public void finishController(boolean isToRecents) {
        RemoteAnimationTargetSet targetSet = mTargetSet;
        if (targetSet != null) {
            targetSet.finishController(isToRecents, null, false);
        }
        if (mStateListener != null) {
            mStateListener.onRecentsAnimationFinished(this);
        }
    }

    /**
     * Told about the life of the animation.
     */
    public interface StateListener {
        void onRecentsAnimationStarted(RecentsAnimationListenerSet listenerSet);

        void onRecentsAnimationCanceled(RecentsAnimationListenerSet listenerSet);

        void onRecentsAnimationFinished(RecentsAnimationListenerSet listenerSet);
    }
}
