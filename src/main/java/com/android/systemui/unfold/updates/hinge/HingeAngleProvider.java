package com.android.systemui.unfold.updates.hinge;

import java.util.function.Consumer;

/**
 * Reports the hinge angle of a foldable device, in degrees (0 closed, 180 flat), while started.
 */
public interface HingeAngleProvider {
    void start();

    void stop();

    void addCallback(Consumer<Float> listener);

}
