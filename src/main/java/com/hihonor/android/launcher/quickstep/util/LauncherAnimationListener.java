package com.hihonor.android.launcher.quickstep.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.RemoteAnimationTarget;

import androidx.annotation.UiThread;

/**
 * Builds the launcher side of a remote window animation.
 */
public interface LauncherAnimationListener {
    /**
     * Called on the UI thread when the system hands over the window targets. The listener must set
     * an animation on the result, or finish it, to let the system go on.
     *
     * @param appTargets the app windows
     * @param wallpaperTargets the wallpaper windows
     * @param nonAppTargets other windows, such as the home or the navigation bar
     * @param result where the animation is handed back
     */
    @UiThread
    void onCreateAnimation(RemoteAnimationTarget[] appTargets, RemoteAnimationTarget[] wallpaperTargets,
            RemoteAnimationTarget[] nonAppTargets, AnimationResult result);

    /**
     * The animation of one remote transition. The system's finish callback runs once, when the
     * animation ends or the result is finished without one.
     */
    final class AnimationResult {
        private final Runnable mFinishRunnable;

        private AnimatorSet mAnimator;

        private boolean mIsFinished = false;

        private boolean mIsInitialized = false;

        AnimationResult(Runnable finishRunnable) {
            mFinishRunnable = finishRunnable;
        }

        /**
         * Tells the system the animation is over. Later calls do nothing.
         */
        @UiThread
        public void finish() {
            if (mIsFinished) {
                return;
            }
            mIsFinished = true;
            if (mFinishRunnable != null) {
                mFinishRunnable.run();
            }
        }

        /**
         * Starts the animation and finishes the result when it ends. A null animation finishes at
         * once; one set after the result was finished is played to its end at once.
         *
         * @param animation the animation
         */
        @UiThread
        public void setAnimation(AnimatorSet animation) {
            if (mIsInitialized) {
                throw new IllegalStateException("Animation already initialized");
            }
            mIsInitialized = true;
            mAnimator = animation;
            if (mAnimator == null) {
                finish();
            } else if (mIsFinished) {
                mAnimator.start();
                mAnimator.end();
            } else {
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finish();
                    }
                });
                mAnimator.start();
            }
        }

        /**
         * Ends a running animation, which then finishes the result; without one, finishes it.
         */
        @UiThread
        void end() {
            if (mAnimator != null && mAnimator.isRunning()) {
                mAnimator.end();
            }
            finish();
        }
    }
}
