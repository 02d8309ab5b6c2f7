package com.hihonor.android.launcher.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;

import java.util.ArrayList;

/**
 * The base launcher's playback controller of a state animation, with what the launcher's gesture
 * code adds: telling the animation's listeners it starts while the gesture drives it, and an
 * action run when the played animation ends.
 */
public class AnimatorPlaybackController extends com.android.launcher3.anim.AnimatorPlaybackController {
    public Runnable mEndAction;

    public AnimatorPlaybackController(AnimatorSet anim, long duration, Runnable onCancelRunnable) {
        super(anim, duration, onCancelRunnable);
        getAnimationPlayer().addListener(new AnimatorListenerAdapter() {
            private boolean mIsCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsCancelled && mEndAction != null) {
                    mEndAction.run();
                }
                mIsCancelled = false;
            }
        });
    }

    public static AnimatorPlaybackController wrap(AnimatorSet anim, long duration) {
        return new AnimatorPlaybackController(anim, duration, null);
    }

    /**
     * Tells every listener of the animation and of its children that it starts.
     */
    public void dispatchOnStart() {
        dispatchOnStart(getTarget());
    }

    private static void dispatchOnStart(Animator animator) {
        ArrayList<Animator.AnimatorListener> listeners = animator.getListeners();
        if (listeners != null) {
            for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationStart(animator);
            }
        }
        if (animator instanceof AnimatorSet) {
            for (Animator child : ((AnimatorSet) animator).getChildAnimations()) {
                dispatchOnStart(child);
            }
        }
    }

    /**
     * Sets the action run when the played animation ends without being cancelled.
     *
     * @param endAction the action; null for none
     */
    public void setEndAction(Runnable endAction) {
        mEndAction = endAction;
    }
}
