package com.android.systemui.unfold.updates.hinge;

public class HingeSensorAngleProvider implements HingeAngleProvider {
}
