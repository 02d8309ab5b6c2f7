package com.android.systemui.shared.recents;

public interface IOverviewProxy extends android.os.IInterface {
}
