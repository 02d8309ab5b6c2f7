package com.android.launcher3.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.function.Consumer;

/**
 * Utility class for creating common animator listeners
 */
public class AnimatorListeners {
    /**
     * Returns an AnimatorListener which executes the callback on the end of the animation,
     * whether it was cancelled or not.
     *
     * @param callback run at the end
     * @return the listener
     */
    public static AnimatorListenerAdapter forEndCallback(Runnable callback) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
            }
        };
    }

    /**
     * Returns an AnimatorListener which executes the callback on successful animation completion
     *
     * @param callback run when the animation was not cancelled
     * @return the listener
     */
    public static AnimatorListenerAdapter forSuccessCallback(Runnable callback) {
        return new AnimationSuccessListener() {
            @Override
            public void onAnimationSuccess(Animator animation) {
                callback.run();
            }
        };
    }

    /**
     * Returns an AnimatorListener which executes the callback with the success state of the
     * animation.
     *
     * @param callback told true when the animation was not cancelled
     * @return the listener
     */
    public static AnimatorListenerAdapter forEndCallback(Consumer<Boolean> callback) {
        return new AnimatorListenerAdapter() {
            private boolean mDispatched = false;
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mDispatched) {
                    mDispatched = true;
                    callback.accept(!mCancelled);
                }
            }
        };
    }
}
