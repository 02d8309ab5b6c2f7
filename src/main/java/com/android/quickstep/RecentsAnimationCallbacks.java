package com.android.quickstep;

import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.recents.model.ThumbnailData;
import com.hihonor.android.launcher.quickstep.util.RemoteAnimationTargetSet;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the events of a recents animation (from the launcher's listener set) to the gesture
 * code, as a controller and targets.
 */
public class RecentsAnimationCallbacks implements RemoteAnimationTargetSet.SwipeAnimationListener {
    /**
     * Told of the life of a recents animation, on the main thread.
     */
    public interface RecentsAnimationListener {
        default void onRecentsAnimationStart(RecentsAnimationController controller,
                RecentsAnimationTargets targets) {
        }

        default void onRecentsAnimationCanceled(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        }

        default void onRecentsAnimationFinished(RecentsAnimationController controller) {
        }

        default void onTasksAppeared(RemoteAnimationTarget[] appearedTaskTargets) {
        }

        /**
         * Asks the listener to replace the live window by its snapshot.
         *
         * @return true if it will call the callback itself once done, false if it did nothing
         */
        default boolean onSwitchToScreenshot(Runnable onFinished) {
            return false;
        }
    }

    private final List<RecentsAnimationListener> mListeners = new CopyOnWriteArrayList<>();

    private RecentsAnimationController mController;

    public void addListener(RecentsAnimationListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(RecentsAnimationListener listener) {
        mListeners.remove(listener);
    }

    public RecentsAnimationController getController() {
        return mController;
    }

    @Override
    public void onRecentsAnimationStart(RemoteAnimationTargetSet targetSet) {
        mController = new RecentsAnimationController(targetSet.getController(), controller -> {
            for (RecentsAnimationListener listener : mListeners) {
                listener.onRecentsAnimationFinished(controller);
            }
        });
        RecentsAnimationTargets targets = new RecentsAnimationTargets(targetSet.getUnfilteredApps(),
                new RemoteAnimationTarget[0], targetSet.getNonApps(), null, null);
        for (RecentsAnimationListener listener : mListeners) {
            listener.onRecentsAnimationStart(mController, targets);
        }
    }

    @Override
    public void onRecentsAnimationCanceled() {
        for (RecentsAnimationListener listener : mListeners) {
            listener.onRecentsAnimationCanceled(new HashMap<>());
        }
    }

    @Override
    public void onTasksAppeared(RemoteAnimationTarget[] targets) {
        for (RecentsAnimationListener listener : mListeners) {
            listener.onTasksAppeared(targets);
        }
    }
}
