package com.android.systemui.unfold;

import com.android.systemui.unfold.config.UnfoldTransitionConfig;
import com.android.systemui.unfold.updates.hinge.EmptyHingeAngleProvider;
import com.android.systemui.unfold.updates.hinge.HingeAngleProvider;
import com.android.systemui.unfold.updates.hinge.HingeSensorAngleProvider;

import javax.inject.Provider;

/**
 * Provides the unfold transition's parts.
 */
public class UnfoldSharedInternalModule {
    /**
     * The hinge sensor provider when the config uses the hinge angle, else one that reports
     * nothing.
     */
    public HingeAngleProvider hingeAngleProvider(UnfoldTransitionConfig config,
            Provider<HingeSensorAngleProvider> hingeAngleSensorProvider) {
        if (config.isHingeAngleEnabled()) {
            return hingeAngleSensorProvider.get();
        }
        return new EmptyHingeAngleProvider();
    }
}
