package com.android.systemui.shared.system;

public interface TaskStackChangeListener  {
}
