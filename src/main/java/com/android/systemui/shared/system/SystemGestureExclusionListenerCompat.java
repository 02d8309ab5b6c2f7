package com.android.systemui.shared.system;

public abstract class SystemGestureExclusionListenerCompat  {
}
