package com.android.systemui.unfold.updates.hinge;

public interface HingeAngleProvider  {
}
