package com.android.systemui.shared.system;

import android.app.Activity;

/**
 * Activity calls of the launcher that are hidden from apps.
 */
public class ActivityCompat {
    private final Activity mWrapped;

    public ActivityCompat(Activity activity) {
        mWrapped = activity;
    }

    /**
     * Registers the remote animations the activity runs for its window transitions.
     *
     * @param definition the animations
     */
    public void registerRemoteAnimations(RemoteAnimationDefinitionCompat definition) {
        mWrapped.registerRemoteAnimations(definition.getWrapped());
    }
}
