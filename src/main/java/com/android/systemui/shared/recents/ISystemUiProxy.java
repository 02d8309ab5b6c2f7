package com.android.systemui.shared.recents;

public interface ISystemUiProxy extends android.os.IInterface {
}
