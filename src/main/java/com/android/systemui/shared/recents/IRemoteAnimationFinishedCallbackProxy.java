package com.android.systemui.shared.recents;

public interface IRemoteAnimationFinishedCallbackProxy extends android.os.IInterface {
}
