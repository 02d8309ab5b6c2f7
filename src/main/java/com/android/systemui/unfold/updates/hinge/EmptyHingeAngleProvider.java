package com.android.systemui.unfold.updates.hinge;

import java.util.function.Consumer;

/**
 * The provider of a device whose hinge angle is not used: it reports nothing.
 */
public class EmptyHingeAngleProvider implements HingeAngleProvider {
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void addCallback(Consumer<Float> listener) {
    }
}
