package com.hihonor.android.launcher.quickstep.util;

import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * An animation set whose owner says at the end whether it succeeded; the end listeners then get
 * that result.
 */
public class PendingAnimation {
    public final AnimatorSet mAnim;
    public final ArrayList<Consumer<OnEndListener>> mEndListeners = new ArrayList<>();

    public PendingAnimation(AnimatorSet anim) {
        mAnim = anim;
    }

    public AnimatorSet getAimSet() {
        return mAnim;
    }

    public void addEndListener(Consumer<OnEndListener> listener) {
        mEndListeners.add(listener);
    }

    /**
     * Ends the animation, telling every end listener once.
     *
     * @param isSuccess whether the animation reached its end
     * @param logAction the user action that ended it
     */
    public void finish(boolean isSuccess, int logAction) {
        OnEndListener result = new OnEndListener(isSuccess, logAction);
        ArrayList<Consumer<OnEndListener>> listeners = new ArrayList<>(mEndListeners);
        mEndListeners.clear();
        for (Consumer<OnEndListener> listener : listeners) {
            listener.accept(result);
        }
    }

    /**
     * How the animation ended.
     */
    public static class OnEndListener {
        public final boolean mIsSuccess;
        public final int mLogAction;

        public OnEndListener(boolean isSuccess, int logAction) {
            mIsSuccess = isSuccess;
            mLogAction = logAction;
        }

        public boolean isSuccess() {
            return mIsSuccess;
        }

    }
}
