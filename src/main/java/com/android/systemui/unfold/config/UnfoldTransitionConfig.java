package com.android.systemui.unfold.config;

/**
 * How the unfold transition of a foldable device is set up.
 */
public interface UnfoldTransitionConfig {
    boolean isEnabled();

    /**
     * Whether the hinge angle sensor drives the transition.
     */
    boolean isHingeAngleEnabled();
}
