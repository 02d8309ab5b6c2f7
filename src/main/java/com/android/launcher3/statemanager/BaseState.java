package com.android.launcher3.statemanager;

import android.content.Context;

/**
 * Interface representing a state of a StatefulActivity
 *
 * @param <T> the concrete state type
 */
public interface BaseState<T extends BaseState> {
    /**
     * Duration of the transition into (or out of) this state, in milliseconds.
     *
     * @param context the activity context
     * @param isToState true when animating into this state
     * @return the duration
     */
    int getTransitionDuration(Context context, boolean isToState);

    /**
     * Returns the state to go back to when leaving this state. Most states keep no history and go
     * back to the rest state given by the caller.
     *
     * @param previousState the state that was active before this one
     * @return the state to restore
     */
    T getHistoryForState(T previousState);

    /**
     * Whether this state may be restored after the activity is recreated.
     *
     * @return true if the activity must not restore into this state
     */
    default boolean shouldDisableRestore() {
        return false;
    }
}
