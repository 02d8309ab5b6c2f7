package com.hihonor.android.launcher.quickstep.util;

import android.app.WindowConfiguration;
import android.view.RemoteAnimationTarget;

import com.android.launcher3.util.Executors;
import com.android.systemui.shared.system.RecentsAnimationControllerCompat;
import com.android.systemui.shared.system.SyncRtSurfaceTransactionApplierCompat;
import com.hihonor.android.launcher.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The targets of one remote or recents animation: all app targets, those of the animated mode,
 * the other (wallpaper, divider) targets and, for a recents animation, its controller. The leashes
 * are released when the animation and every dependent transaction applier are done with them.
 */
public class RemoteAnimationTargetSet {
    private static final String TAG = "RemoteAnimationTargetSet ";

    public final RemoteAnimationTarget[] mUnfilteredApps;
    public final RemoteAnimationTarget[] mApps;
    public final RemoteAnimationTarget[] mNonApps;
    public final int mTargetMode;
    public final boolean mIsHasRecents;
    public final RecentsAnimationControllerCompat mController;
    public final List<SyncRtSurfaceTransactionApplierCompat> mDependentTransactionAppliers = new ArrayList<>();

    public RemoteAnimationTargetSet(RemoteAnimationTarget[] apps, int targetMode) {
        this(null, apps, new RemoteAnimationTarget[0], targetMode);
    }

    public RemoteAnimationTargetSet(RecentsAnimationControllerCompat controller, RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] nonApps, int targetMode) {
        mController = controller;
        mUnfilteredApps = apps == null ? new RemoteAnimationTarget[0] : apps;
        mNonApps = nonApps == null ? new RemoteAnimationTarget[0] : nonApps;
        mTargetMode = targetMode;
        List<RemoteAnimationTarget> filtered = new ArrayList<>();
        boolean isHasRecents = false;
        for (RemoteAnimationTarget target : mUnfilteredApps) {
            if (target == null) {
                continue;
            }
            if (target.mode == targetMode) {
                filtered.add(target);
            }
            if (target.windowConfiguration != null
                    && target.windowConfiguration.getActivityType() == WindowConfiguration.ACTIVITY_TYPE_RECENTS) {
                isHasRecents = true;
            }
        }
        mApps = filtered.toArray(new RemoteAnimationTarget[0]);
        mIsHasRecents = isHasRecents;
    }

    public RemoteAnimationTarget[] getUnfilteredApps() {
        return mUnfilteredApps;
    }

    public RemoteAnimationTarget[] getApps() {
        return mApps;
    }

    public RemoteAnimationTarget[] getNonApps() {
        return mNonApps;
    }

    public int getTargetMode() {
        return mTargetMode;
    }

    /**
     * Whether a recents activity is among the targets.
     *
     * @return true if one target is of the recents activity type
     */
    public boolean isHasRecents() {
        return mIsHasRecents;
    }

    public RecentsAnimationControllerCompat getController() {
        return mController;
    }

    /**
     * Adds an applier whose transactions use these leashes, so release waits for it.
     *
     * @param applier the applier
     */
    public void addDependentTransactionApplier(SyncRtSurfaceTransactionApplierCompat applier) {
        if (applier != null) {
            mDependentTransactionAppliers.add(applier);
        }
    }

    /**
     * Finishes the recents animation through its controller, then runs the callback on the main
     * thread.
     *
     * @param isToRecents whether the animation ends in recents
     * @param onFinishComplete run after finishing; may be null
     * @param isSendUserLeaveHint whether the app is told the user leaves it
     */
    public void finishController(boolean isToRecents, Runnable onFinishComplete, boolean isSendUserLeaveHint) {
        if (mController != null) {
            mController.finish(isToRecents, isSendUserLeaveHint);
        }
        if (onFinishComplete != null) {
            Executors.MAIN_EXECUTOR.execute(onFinishComplete);
        }
    }

    /**
     * Finishes the recents animation of a control center gesture, logging why.
     *
     * @param isToRecents whether the animation ends in recents
     * @param onFinishComplete run after finishing; may be null
     * @param isSendUserLeaveHint whether the app is told the user leaves it
     * @param type the end the gesture reached
     */
    public void finishControllerWhenControlCenter(boolean isToRecents, Runnable onFinishComplete,
            boolean isSendUserLeaveHint, String type) {
        Logger.info(TAG + "finishControllerWhenControlCenter type=" + type + " toRecents=" + isToRecents);
        finishController(isToRecents, onFinishComplete, isSendUserLeaveHint);
    }

    /**
     * Releases the leashes once every dependent applier has applied its last transaction.
     */
    public void release() {
        if (mDependentTransactionAppliers.isEmpty()) {
            releaseLeashes();
            return;
        }
        final int[] pending = {mDependentTransactionAppliers.size()};
        for (SyncRtSurfaceTransactionApplierCompat applier : mDependentTransactionAppliers) {
            applier.addAfterApplyCallback(() -> {
                pending[0]--;
                if (pending[0] == 0) {
                    releaseLeashes();
                }
            });
        }
        mDependentTransactionAppliers.clear();
    }

    private void releaseLeashes() {
        for (RemoteAnimationTarget target : mUnfilteredApps) {
            if (target != null && target.leash != null) {
                target.leash.release();
            }
        }
        for (RemoteAnimationTarget target : mNonApps) {
            if (target != null && target.leash != null) {
                target.leash.release();
            }
        }
    }

    /**
     * Told about a recents animation run through a listener set.
     */
    public interface SwipeAnimationListener {
        void onRecentsAnimationStart(RemoteAnimationTargetSet targetSet);

        void onRecentsAnimationCanceled();

        default void onTasksAppeared(RemoteAnimationTarget[] targets) {
        }
    }
}
