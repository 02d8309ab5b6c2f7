package com.hihonor.plugin.launcher.callback;

/**
 * Unlock animation lifecycle hooks; each is a no-op unless overridden.
 */
public interface IAnimationCallback {
    /**
     * Unlock animation start
     */
    default void onUnlockAnimationStart() {

    }

    /**
     * Unlock animation end
     */
    default void onUnlockAnimationEnd() {

    }

    /**
     * Unlock animation cancel
     */
    default void onUnlockAnimationCancel() {

    }
}
