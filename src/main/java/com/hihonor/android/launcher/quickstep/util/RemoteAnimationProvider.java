package com.hihonor.android.launcher.quickstep.util;

import android.animation.AnimatorSet;
import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.system.TransactionCompat;

/**
 * Makes the window animation for a remote transition, and places the target windows for its first
 * frame.
 */
public interface RemoteAnimationProvider {
    /**
     * Base of the layers of boosted targets, above every other window of the animation.
     */
    int Z_BOOST_BASE = 800570000;

    /**
     * @param targets the windows of the transition
     * @return the animation, or null for none
     */
    AnimatorSet createWindowAnimation(RemoteAnimationTarget[] targets);

    /**
     * The layer of a target in its own order.
     *
     * @param target the target
     * @return its layer
     */
    static int getLayer(RemoteAnimationTarget target) {
        return target.prefixOrderIndex;
    }

    /**
     * The layer of a target, raised above all others when its mode is the boosted one.
     *
     * @param target the target
     * @param boostModeTarget the mode whose targets are raised, e.g. MODE_OPENING
     * @return its layer
     */
    static int getLayer(RemoteAnimationTarget target, int boostModeTarget) {
        return target.mode == boostModeTarget
                ? Z_BOOST_BASE + target.prefixOrderIndex : target.prefixOrderIndex;
    }

    /**
     * Layers and shows every target before the first frame is drawn.
     *
     * @param targets the targets
     * @param transaction the transaction the changes are added to
     * @param boostModeTargets the mode whose targets are raised
     */
    static void prepareTargetsForFirstFrame(RemoteAnimationTarget[] targets, TransactionCompat transaction,
            int boostModeTargets) {
        if (targets == null) {
            return;
        }
        for (RemoteAnimationTarget target : targets) {
            if (target == null || target.leash == null) {
                continue;
            }
            transaction.setLayer(target.leash, getLayer(target, boostModeTargets));
            transaction.show(target.leash);
        }
    }
}
