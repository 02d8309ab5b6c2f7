package com.android.systemui.shared.system;

import android.view.RemoteAnimationDefinition;

/**
 * Which remote animation runs for which window transition of an activity.
 */
public class RemoteAnimationDefinitionCompat {
    private final RemoteAnimationDefinition mWrapped = new RemoteAnimationDefinition();

    public RemoteAnimationDefinition getWrapped() {
        return mWrapped;
    }
}
