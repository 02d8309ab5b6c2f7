package com.android.quickstep;

import android.content.Context;
import android.graphics.Rect;
import android.view.RemoteAnimationTarget;

import com.android.launcher3.util.SplitConfigurationOptions;
import com.android.quickstep.util.AnimatorControllerWithResistance;
import com.android.quickstep.util.TaskViewSimulator;
import com.hihonor.android.launcher.quickstep.util.ClipAnimationHelper;

/**
 * Pairs each app window of a recents animation with what moves it: a TaskViewSimulator and the
 * transform parameters of the gesture. Two windows make a split.
 */
public class RemoteTargetGluer {
    /**
     * One app window and what moves it.
     */
    public static class RemoteTargetHandle {
        private final TaskViewSimulator mTaskViewSimulator;

        private final ClipAnimationHelper.TransformParams mTransformParams;

        private AnimatorControllerWithResistance mPlaybackController;

        private RecentsAnimationController mRecentsAnimationController;

        public RemoteTargetHandle(TaskViewSimulator taskViewSimulator,
                ClipAnimationHelper.TransformParams transformParams) {
            mTaskViewSimulator = taskViewSimulator;
            mTransformParams = transformParams;
        }

        public TaskViewSimulator getTaskViewSimulator() {
            return mTaskViewSimulator;
        }

        public ClipAnimationHelper.TransformParams getTransformParams() {
            return mTransformParams;
        }

        public AnimatorControllerWithResistance getPlaybackController() {
            return mPlaybackController;
        }

        public void setPlaybackController(AnimatorControllerWithResistance playbackController) {
            mPlaybackController = playbackController;
        }

        void setRecentsAnimationController(RecentsAnimationController controller) {
            mRecentsAnimationController = controller;
        }

        /**
         * Ends the recents animation the window belongs to.
         *
         * @param toRecents whether it ends in recents
         * @param onFinishComplete run once it ended; may be null
         */
        public void finishRecentsAnimation(boolean toRecents, Runnable onFinishComplete) {
            if (mRecentsAnimationController != null) {
                mRecentsAnimationController.finish(toRecents, onFinishComplete);
            } else if (onFinishComplete != null) {
                onFinishComplete.run();
            }
        }
    }

    private final Context mContext;

    private RemoteTargetHandle[] mRemoteTargetHandles;

    private SplitConfigurationOptions.SplitBounds mSplitBounds;

    public RemoteTargetGluer(Context context) {
        mContext = context;
        mRemoteTargetHandles = new RemoteTargetHandle[] {newHandle()};
    }

    private RemoteTargetHandle newHandle() {
        return new RemoteTargetHandle(new TaskViewSimulator(mContext),
                new ClipAnimationHelper.TransformParams());
    }

    /**
     * Gives each closing app window of the animation a handle: two for a split.
     *
     * @param targets the windows
     * @param controller the controller of the animation
     * @return the handles
     */
    public RemoteTargetHandle[] assignTargets(RecentsAnimationTargets targets,
            RecentsAnimationController controller) {
        RemoteAnimationTarget[] apps = targets.apps;
        int count = Math.max(1, Math.min(apps.length, 2));
        mRemoteTargetHandles = new RemoteTargetHandle[count];
        for (int i = 0; i < count; i++) {
            mRemoteTargetHandles[i] = newHandle();
            mRemoteTargetHandles[i].setRecentsAnimationController(controller);
            if (i < apps.length) {
                mRemoteTargetHandles[i].getTaskViewSimulator().setPreview(apps[i]);
            }
        }
        mSplitBounds = null;
        if (apps.length >= 2) {
            RemoteAnimationTarget first = apps[0];
            RemoteAnimationTarget second = apps[1];
            Rect firstBounds = first.screenSpaceBounds;
            Rect secondBounds = second.screenSpaceBounds;
            boolean firstIsLeftTop = firstBounds.top < secondBounds.top
                    || (firstBounds.top == secondBounds.top && firstBounds.left <= secondBounds.left);
            RemoteAnimationTarget leftTop = firstIsLeftTop ? first : second;
            RemoteAnimationTarget rightBottom = firstIsLeftTop ? second : first;
            mSplitBounds = new SplitConfigurationOptions.SplitBounds(
                    new Rect(leftTop.screenSpaceBounds), new Rect(rightBottom.screenSpaceBounds),
                    leftTop.taskId, rightBottom.taskId);
        }
        return mRemoteTargetHandles;
    }

    public RemoteTargetHandle[] getRemoteTargetHandles() {
        return mRemoteTargetHandles;
    }

    /**
     * Where the two tasks of a split sit, or null when the animation has one task.
     *
     * @return the bounds
     */
    public SplitConfigurationOptions.SplitBounds getSplitBounds() {
        return mSplitBounds;
    }
}
