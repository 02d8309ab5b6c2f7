package com.android.launcher3.statemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.states.StateAnimationConfig;
import com.hihonor.android.launcher.Logger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage transitions between the states of a StatefulActivity. Each registered
 * StateHandler applies a state to its part of the UI, either at once or into a shared animation.
 *
 * @param <STATE_TYPE> the state type
 */
public class StateManager<STATE_TYPE extends BaseState<STATE_TYPE>> {
    public static final String TAG = "StateManager";

    public final Handler mUiHandler;
    public final StatefulActivity<STATE_TYPE> mActivity;
    public final ArrayList<StateListener<STATE_TYPE>> mListeners = new ArrayList<>();
    public final STATE_TYPE mBaseState;

    public StateHandler<STATE_TYPE>[] mStateHandlers;
    public STATE_TYPE mState;
    public STATE_TYPE mLastStableState;
    public STATE_TYPE mCurrentStableState;
    public STATE_TYPE mRestState;

    public AnimatorSet mCurrentAnimation;
    public STATE_TYPE mTargetState;

    public AtomicAnimationFactory mAtomicAnimationFactory;

    private Runnable mPendingStart;

    public StateManager(StatefulActivity<STATE_TYPE> activity, STATE_TYPE baseState) {
        mUiHandler = new Handler(Looper.getMainLooper());
        mActivity = activity;
        mBaseState = baseState;
        mState = mLastStableState = mCurrentStableState = baseState;
    }

    public STATE_TYPE getState() {
        return mState;
    }

    public STATE_TYPE getTargetState() {
        return mTargetState == null ? mState : mTargetState;
    }

    public STATE_TYPE getCurrentStableState() {
        return mCurrentStableState;
    }

    public STATE_TYPE getLastState() {
        return mLastStableState;
    }

    public STATE_TYPE getRestState() {
        return mRestState == null ? mBaseState : mRestState;
    }

    public void setRestState(STATE_TYPE restState) {
        mRestState = restState;
    }

    /**
     * Returns the handlers, asking the activity for them on first use.
     *
     * @return the state handlers
     */
    public StateHandler<STATE_TYPE>[] getStateHandlers() {
        if (mStateHandlers == null) {
            ArrayList<StateHandler> handlers = new ArrayList<>();
            mActivity.collectStateHandlers(handlers);
            mStateHandlers = handlers.toArray(new StateHandler[handlers.size()]);
        }
        return mStateHandlers;
    }

    /**
     * Drops the cached handlers, so the next state change collects them again from the activity.
     */
    public void resetStateHandlers() {
        mStateHandlers = null;
    }

    public void addStateListener(StateListener<STATE_TYPE> listener) {
        mListeners.add(listener);
    }

    public void removeStateListener(StateListener<STATE_TYPE> listener) {
        mListeners.remove(listener);
    }

    public void clearStateChangeListenner() {
        mListeners.clear();
    }

    /**
     * Returns true if the state changes should be animated: only while the activity is visible to
     * the user.
     *
     * @return whether to animate
     */
    public boolean shouldAnimateStateChange() {
        return mActivity.isStarted();
    }

    public boolean isInTransition() {
        return mCurrentAnimation != null;
    }

    /**
     * Changes the state, animating when the activity is visible.
     *
     * @param state the target state
     */
    public void goToState(STATE_TYPE state) {
        goToState(state, shouldAnimateStateChange());
    }

    public void goToState(STATE_TYPE state, boolean animated) {
        goToState(state, animated, 0, null);
    }

    public void goToState(STATE_TYPE state, boolean animated, Animator.AnimatorListener listener) {
        goToState(state, animated, 0, listener);
    }

    /**
     * Changes the state after the given delay.
     *
     * @param state the target state
     * @param delay the delay in milliseconds
     */
    public void goToState(STATE_TYPE state, long delay) {
        goToState(state, true, delay, null);
    }

    /**
     * Changes the state. An animated change builds one animation from all state handlers and
     * starts it after the delay; otherwise each handler applies the state at once.
     *
     * @param state the target state
     * @param animated whether to animate
     * @param delay the delay before the animation starts, in milliseconds
     * @param listener told when the change is done; may be null
     */
    public void goToState(STATE_TYPE state, boolean animated, long delay,
            Animator.AnimatorListener listener) {
        if (state == null) {
            Logger.warn(TAG, "goToState: null state");
            return;
        }
        cancelPendingStart();
        if (mState == state && mCurrentAnimation == null) {
            // Already in the state and no transition is running: nothing to do.
            if (listener != null) {
                listener.onAnimationEnd(new AnimatorSet());
            }
            return;
        }
        cancelAnimation();
        if (!animated) {
            onStateTransitionStart(state);
            for (StateHandler<STATE_TYPE> handler : getStateHandlers()) {
                handler.setState(state);
            }
            onStateTransitionEnd(state);
            if (listener != null) {
                listener.onAnimationEnd(new AnimatorSet());
            }
            return;
        }
        final AnimatorSet animation = createAnimationToNewWorkspace(state,
                state.getTransitionDuration(mActivity, true));
        if (listener != null) {
            animation.addListener(listener);
        }
        Runnable start = () -> {
            mPendingStart = null;
            startAnimation(state, animation);
        };
        mPendingStart = start;
        if (delay > 0) {
            mUiHandler.postDelayed(start, delay);
        } else {
            mUiHandler.post(start);
        }
    }

    /**
     * Removes an animated change that was posted and has not started yet, so it cannot override
     * a later change.
     */
    protected void cancelPendingStart() {
        if (mPendingStart != null) {
            mUiHandler.removeCallbacks(mPendingStart);
            mPendingStart = null;
        }
    }

    /**
     * Builds the animation of all state handlers into the given state.
     *
     * @param state the target state
     * @param duration the duration in milliseconds
     * @return the animation, not yet started
     */
    public AnimatorSet createAnimationToNewWorkspace(STATE_TYPE state, long duration) {
        StateAnimationConfig config = new StateAnimationConfig();
        config.duration = duration;
        PendingAnimation builder = new PendingAnimation(duration);
        for (StateHandler<STATE_TYPE> handler : getStateHandlers()) {
            handler.setStateWithAnimation(state, config, builder);
        }
        return builder.buildAnim();
    }

    private void startAnimation(final STATE_TYPE state, AnimatorSet animation) {
        mTargetState = state;
        animation.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationStart(Animator anim) {
                onStateTransitionStart(state);
            }

            @Override
            public void onAnimationCancel(Animator anim) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator anim) {
                if (mCurrentAnimation == anim) {
                    mCurrentAnimation = null;
                    mTargetState = null;
                }
                if (!mCancelled) {
                    onStateTransitionEnd(state);
                }
            }
        });
        mCurrentAnimation = animation;
        animation.start();
    }

    /**
     * Goes to the rest state at once, without animation.
     */
    public void moveToRestState() {
        if (mCurrentAnimation != null) {
            // Running transitions end in their own state.
            return;
        }
        if (mState != getRestState()) {
            goToState(getRestState(), false);
        }
    }

    /**
     * Applies the current state again without animation, for example after a device profile
     * change.
     */
    public void reapplyState() {
        if (mCurrentAnimation != null) {
            return;
        }
        for (StateHandler<STATE_TYPE> handler : getStateHandlers()) {
            handler.setState(mState);
        }
    }

    /**
     * Makes the given animation the current state animation, so a later state change cancels it.
     *
     * @param anim the animation
     */
    public void setCurrentAnimation(AnimatorSet anim) {
        if (mCurrentAnimation != null && mCurrentAnimation != anim) {
            mCurrentAnimation.cancel();
        }
        mCurrentAnimation = anim;
        if (anim != null) {
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mCurrentAnimation == animation) {
                        mCurrentAnimation = null;
                    }
                }
            });
        }
    }

    /**
     * Cancels the current animation, leaving the views where the animation left them.
     */
    public void cancelAnimation() {
        if (mCurrentAnimation != null) {
            AnimatorSet anim = mCurrentAnimation;
            mCurrentAnimation = null;
            mTargetState = null;
            anim.cancel();
        }
    }

    public void onStateTransitionStart(STATE_TYPE state) {
        mState = state;
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onStateTransitionStart(state);
        }
    }

    public void onStateTransitionEnd(STATE_TYPE state) {
        if (state != mCurrentStableState) {
            mLastStableState = state.getHistoryForState(mCurrentStableState);
            mCurrentStableState = state;
        }
        mActivity.onStateSetEnd(state);
        for (int i = mListeners.size() - 1; i >= 0; i--) {
            mListeners.get(i).onStateTransitionComplete(state);
        }
    }

    /**
     * Returns the animation of one state element: the running one when no values are given,
     * otherwise one made by the atomic animation factory for the new values.
     *
     * @param index the element index
     * @param values the values to animate through
     * @return the animation, or null
     */
    public Animator getStateElementAnimation(int index, float... values) {
        AtomicAnimationFactory factory = getAtomicAnimationFactory();
        if (index < 0 || index >= factory.mStateElementAnimators.length) {
            return null;
        }
        Animator anim = factory.mStateElementAnimators[index];
        if (values.length == 0) {
            return anim;
        }
        if (anim instanceof ValueAnimator && !anim.isStarted()) {
            ((ValueAnimator) anim).setFloatValues(values);
        } else {
            if (anim != null) {
                anim.cancel();
            }
            anim = factory.createStateElementAnimation(index, values);
            factory.mStateElementAnimators[index] = anim;
        }
        return anim;
    }

    public void cancelStateElementAnimation(int index) {
        AtomicAnimationFactory factory = getAtomicAnimationFactory();
        if (index < 0 || index >= factory.mStateElementAnimators.length) {
            return;
        }
        if (factory.mStateElementAnimators[index] != null) {
            factory.mStateElementAnimators[index].cancel();
        }
    }

    public void endAllStateElementAnimation() {
        for (Animator animator : getAtomicAnimationFactory().mStateElementAnimators) {
            if (animator != null) {
                animator.end();
            }
        }
    }

    public AtomicAnimationFactory getAtomicAnimationFactory() {
        if (mAtomicAnimationFactory == null) {
            mAtomicAnimationFactory = mActivity.createAtomicAnimationFactory();
        }
        return mAtomicAnimationFactory;
    }

    public void dump(String prefix, PrintWriter writer) {
        writer.println(prefix + "StateManager:");
        writer.println(prefix + "\tmLastStableState:" + mLastStableState);
        writer.println(prefix + "\tmCurrentStableState:" + mCurrentStableState);
        writer.println(prefix + "\tmState:" + mState);
        writer.println(prefix + "\tmRestState:" + mRestState);
        writer.println(prefix + "\tisInTransition:" + isInTransition());
    }

    /**
     * Applies a state to one part of the UI.
     *
     * @param <STATE_TYPE> the state type
     */
    public interface StateHandler<STATE_TYPE> {
        /**
         * Updates the UI to {@param state} without any animations
         */
        void setState(STATE_TYPE state);

        /**
         * Sets the UI to {@param state} by animating any changes.
         */
        void setStateWithAnimation(STATE_TYPE toState, StateAnimationConfig config, PendingAnimation animation);
    }

    /**
     * Listener for state transitions
     *
     * @param <STATE_TYPE> the state type
     */
    public interface StateListener<STATE_TYPE> {
        default void onStateTransitionStart(STATE_TYPE toState) {
        }

        default void onStateTransitionComplete(STATE_TYPE finalState) {
        }
    }

    /**
     * Factory class to configure and create atomic animations.
     */
    public static class AtomicAnimationFactory {
        public final Animator[] mStateElementAnimators;

        /**
         * @param sharedElementAnimCount number of animations which run on state changes
         */
        public AtomicAnimationFactory(int sharedElementAnimCount) {
            mStateElementAnimators = new Animator[sharedElementAnimCount];
        }

        /**
         * Creates the animation of one state element.
         *
         * @param index the element index
         * @param values the values to animate through
         * @return the animation
         */
        public Animator createStateElementAnimation(int index, float... values) {
            throw new IllegalStateException("Unknown state element index " + index);
        }
    }
}
