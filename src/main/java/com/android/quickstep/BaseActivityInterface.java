package com.android.quickstep;

import android.view.Surface;

import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.statemanager.BaseState;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.quickstep.util.ActivityInitListener;
import com.android.quickstep.util.AnimatorControllerWithResistance;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * What the gesture code needs of the activity that shows home and recents (the launcher).
 *
 * @param <STATE_TYPE> the states of the activity
 * @param <ACTIVITY_TYPE> the activity
 */
public abstract class BaseActivityInterface<STATE_TYPE extends BaseState<STATE_TYPE>,
        ACTIVITY_TYPE extends StatefulActivity<STATE_TYPE>> {
    /**
     * The state the activity is put in behind the app while a gesture runs.
     */
    protected final STATE_TYPE mBackgroundState;

    /**
     * The state of home.
     */
    protected final STATE_TYPE mHomeState;

    private int mRecentsRotation = Surface.ROTATION_0;

    protected BaseActivityInterface(STATE_TYPE backgroundState, STATE_TYPE homeState) {
        mBackgroundState = backgroundState;
        mHomeState = homeState;
    }

    /**
     * The activity, if it is created.
     *
     * @return the activity, or null
     */
    public abstract ACTIVITY_TYPE getCreatedActivity();

    public boolean isStarted() {
        ACTIVITY_TYPE activity = getCreatedActivity();
        return activity != null && activity.isStarted();
    }

    public boolean isResumed() {
        ACTIVITY_TYPE activity = getCreatedActivity();
        return activity != null && activity.hasBeenResumed();
    }

    public boolean isPaused() {
        ACTIVITY_TYPE activity = getCreatedActivity();
        return activity != null && activity.isPaused();
    }

    public boolean isStoped() {
        ACTIVITY_TYPE activity = getCreatedActivity();
        return activity != null && activity.isStoped();
    }

    /**
     * Whether the activity shows recents while the last app is still live in it.
     *
     * @return true if so
     */
    public boolean isInLiveTileMode() {
        ACTIVITY_TYPE activity = getCreatedActivity();
        return activity != null && activity.isStarted() && !activity.hasBeenResumed()
                && activity.getStateManager().getState() != mHomeState
                && activity.getStateManager().getState() != mBackgroundState;
    }

    /**
     * A listener told when the activity is ready.
     *
     * @param onInitListener gets whether the activity was already visible; returns whether to keep
     *                       listening
     * @return the listener, not yet registered
     */
    public ActivityInitListener<ACTIVITY_TYPE> createActivityInitListener(
            Predicate<Boolean> onInitListener) {
        ACTIVITY_TYPE activity = getCreatedActivity();
        Class<?> activityClass = activity != null ? activity.getClass() : StatefulActivity.class;
        return new ActivityInitListener<>(onInitListener, this, activityClass);
    }

    /**
     * Whether a new touch cancels the gesture that runs: it does while the activity changes
     * state.
     *
     * @return true if so
     */
    public boolean shouldCancelCurrentGesture() {
        ACTIVITY_TYPE activity = getCreatedActivity();
        return activity != null && activity.getStateManager().isInTransition();
    }

    /**
     * The swipe up ended on home: the activity goes to its home state.
     *
     * @param deviceState the device state
     */
    public void onSwipeUpToHomeComplete(RecentsAnimationDeviceState deviceState) {
        ACTIVITY_TYPE activity = getCreatedActivity();
        if (activity != null) {
            activity.getStateManager().goToState(mHomeState, false);
        }
    }

    /**
     * Tells recents the rotation of the display the gesture runs in.
     *
     * @param rotationTouchHelper the rotation of the gesture
     */
    public void notifyRecentsOfOrientation(RotationTouchHelper rotationTouchHelper) {
        rotationTouchHelper.updateDisplayRotation();
        mRecentsRotation = rotationTouchHelper.getDisplayRotation();
    }

    public int getRecentsRotation() {
        return mRecentsRotation;
    }

    /**
     * Readies the activity behind the app for a gesture.
     *
     * @param deviceState the device state
     * @param activityVisible whether the activity is visible
     * @param callback gets the controller of the animation to recents
     * @return the factory of that animation
     */
    public AnimationFactory prepareRecentsUI(RecentsAnimationDeviceState deviceState,
            boolean activityVisible, Consumer<AnimatorControllerWithResistance> callback) {
        notifyRecentsOfOrientation(deviceState.getRotationTouchHelper());
        DefaultAnimationFactory factory = new DefaultAnimationFactory(callback);
        factory.initBackgroundStateUI();
        return factory;
    }

    /**
     * Adds to the animation what brings the activity from its background state to recents.
     *
     * @param activity the activity
     * @param anim the animation
     */
    protected abstract void createBackgroundToOverviewAnim(ACTIVITY_TYPE activity,
            PendingAnimation anim);

    /**
     * Builds the animation of the activity from behind the app to recents.
     */
    public interface AnimationFactory {
        /**
         * Builds the animation, of the given length.
         *
         * @param transitionLength the length of the drag that plays it
         */
        void createActivityInterface(long transitionLength);

        /**
         * Attaches recents to the app window (they move together) or detaches it.
         */
        default void setRecentsAttachedToAppWindow(boolean attached, boolean animate) {
        }

        default boolean isRecentsAttachedToAppWindow() {
            return false;
        }

        /**
         * Whether recents was attached to the app window at any time in the gesture.
         */
        default boolean hasRecentsEverAttachedToAppWindow() {
            return false;
        }
    }

    /**
     * The animation factory of an activity with the states of BaseActivityInterface.
     */
    public class DefaultAnimationFactory implements AnimationFactory {
        protected final ACTIVITY_TYPE mActivity;

        private final STATE_TYPE mStartState;

        private final Consumer<AnimatorControllerWithResistance> mCallback;

        private boolean mIsAttachedToWindow;

        private boolean mHasEverAttachedToWindow;

        protected DefaultAnimationFactory(Consumer<AnimatorControllerWithResistance> callback) {
            mCallback = callback;
            mActivity = getCreatedActivity();
            mStartState = mActivity == null ? null : mActivity.getStateManager().getState();
        }

        /**
         * Puts the activity in its background state, the start of the animation.
         *
         * @return the activity
         */
        public ACTIVITY_TYPE initBackgroundStateUI() {
            if (mActivity != null && mStartState != mBackgroundState) {
                mActivity.getStateManager().goToState(mBackgroundState, false);
            }
            return mActivity;
        }

        @Override
        public void createActivityInterface(long transitionLength) {
            if (mActivity == null) {
                return;
            }
            PendingAnimation pa = new PendingAnimation(transitionLength * 2);
            createBackgroundToOverviewAnim(mActivity, pa);
            AnimatorPlaybackController controller =
                    AnimatorPlaybackController.wrap(pa.buildAnim(), transitionLength * 2);
            mActivity.getStateManager().setCurrentAnimation(controller.getTarget());
            if (mCallback != null) {
                mCallback.accept(new AnimatorControllerWithResistance(controller));
            }
        }

        /**
         * Adds to the animation what brings the activity from its background state to recents.
         *
         * @param activity the activity
         * @param anim the animation
         */
        public void createBackgroundToOverviewAnim(ACTIVITY_TYPE activity, PendingAnimation anim) {
            BaseActivityInterface.this.createBackgroundToOverviewAnim(activity, anim);
        }

        @Override
        public void setRecentsAttachedToAppWindow(boolean attached, boolean animate) {
            mIsAttachedToWindow = attached;
            mHasEverAttachedToWindow |= attached;
        }

        @Override
        public boolean isRecentsAttachedToAppWindow() {
            return mIsAttachedToWindow;
        }

        @Override
        public boolean hasRecentsEverAttachedToAppWindow() {
            return mHasEverAttachedToWindow;
        }
    }
}
