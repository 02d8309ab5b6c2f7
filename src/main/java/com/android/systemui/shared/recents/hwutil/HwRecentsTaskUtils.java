package com.android.systemui.shared.recents.hwutil;

public final class HwRecentsTaskUtils  {
}
