package com.hihonor.android.launcher.ability;

import android.content.Context;

/**
 * Activity follower.
 *
 */
public interface ActivityFollower {
    /**
     * Invoked in onCreate() method of the activity.
     *
     * @param launcher instance being created
     */
    void onCreate(Context launcher);

    /**
     * Invoked in onDestroy() method of the activity.
     *
     * @param launcher instance being destroyed
     */
    void onDestroy(Context launcher);

    /**
     * Invoked in onStart() method of the activity.
     */
    default void onStart() {}

    /**
     * Invoked in onStop() method of the activity.
     */
    default void onStop() {}

    /**
     * Invoked in onResume() method of the activity.
     */
    default void onResume() {}

    /**
     * Invoked in onPause() method of the activity.
     */
    default void onPause() {}
}
