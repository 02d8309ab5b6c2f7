package com.android.launcher3.statemanager;

import android.view.LayoutInflater;
import android.view.View;

import com.android.launcher3.AbstractFloatingView;
import com.hihonor.android.launcher.BaseDraggingActivity;
import com.hihonor.android.launcher.LauncherRootView;
import com.hihonor.android.launcher.Logger;

import java.util.List;

/**
 * Abstract activity with state management
 *
 * @param <STATE_TYPE> Type of state object
 */
public abstract class StatefulActivity<STATE_TYPE extends BaseState<STATE_TYPE>> extends BaseDraggingActivity {
    private static final String TAG = "StatefulActivity";

    public LauncherRootView mRootView;

    public boolean mIsStarted;
    public boolean mHasBeenResumed;

    @Override
    public void onStart() {
        super.onStart();
        mIsStarted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHasBeenResumed = true;
    }

    @Override
    public void onPause() {
        mHasBeenResumed = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        mIsStarted = false;
        super.onStop();
    }

    /**
     * Whether the activity is between onStart and onStop, so the user can see it.
     *
     * @return true while started
     */
    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Whether the activity is between onResume and onPause.
     *
     * @return true while resumed
     */
    public boolean hasBeenResumed() {
        return mHasBeenResumed;
    }

    /**
     * Create handlers to control the property changes for this activity
     *
     * @param out the list the handlers are added to
     */
    public abstract void collectStateHandlers(List<StateManager.StateHandler> out);

    /**
     * Returns the state manager for this activity
     *
     * @return the state manager
     */
    public abstract StateManager<STATE_TYPE> getStateManager();

    /**
     * @return whether the state manager is in the given state
     */
    public boolean isInState(STATE_TYPE state) {
        return getStateManager().getState() == state;
    }

    /**
     * Inflates the root view of the activity from the given layout. The root view is attached to
     * the window later through {@code setContentView(getRootView())}.
     *
     * @param layoutId the layout holding a LauncherRootView at its top
     */
    public void inflateRootView(int layoutId) {
        mRootView = (LauncherRootView) LayoutInflater.from(this).inflate(layoutId, null);
        mRootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public LauncherRootView getRootView() {
        return mRootView;
    }

    /**
     * Views are looked up in the root view as soon as it is inflated, before it is set as the
     * window's content.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : super.findViewById(id);
    }

    /**
     * Called when transition to state ends
     *
     * @param state the state that was reached
     */
    public void onStateSetEnd(STATE_TYPE state) {
        Logger.info(TAG, "onStateSetEnd: " + state);
    }

    /**
     * Creates a factory for atomic state animations
     *
     * @return the factory
     */
    public StateManager.AtomicAnimationFactory createAtomicAnimationFactory() {
        return new StateManager.AtomicAnimationFactory(0);
    }

    /**
     * Re-applies the UI after a device profile change: the insets go to the views again and the
     * current state is applied without animation.
     */
    public void reapplyUi() {
        if (getRootView() != null) {
            getRootView().dispatchInsets();
        }
        getStateManager().reapplyState();
    }
}
