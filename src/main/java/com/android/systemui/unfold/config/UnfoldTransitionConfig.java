package com.android.systemui.unfold.config;

public interface UnfoldTransitionConfig  {
}
