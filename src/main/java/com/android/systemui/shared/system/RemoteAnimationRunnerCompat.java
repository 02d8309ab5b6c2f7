/*
 * Adapts the binder runner interface for subclasses: the final binder override turns the remote
 * finished callback into a Runnable and hands it to the abstract onAnimationStart, so subclasses
 * implement only that overload and never touch the binder callback.
 */
package com.android.systemui.shared.system;

import android.os.RemoteException;
import android.view.IRemoteAnimationFinishedCallback;
import android.view.IRemoteAnimationRunner;
import android.view.RemoteAnimationTarget;

import com.android.systemui.shared.utils.HwLog;

/**
 * A remote animation runner whose finish callback is a plain Runnable.
 */
public abstract class RemoteAnimationRunnerCompat extends IRemoteAnimationRunner.Stub {
    private static final String TAG = "RemoteAnimationRunnerCompat";

    /**
     * The animation starts; run finishedCallback once it is over.
     */
    public abstract void onAnimationStart(int transit, RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps,
            Runnable finishedCallback);

    @Override
    public final void onAnimationStart(int transit, RemoteAnimationTarget[] apps,
            RemoteAnimationTarget[] wallpapers, RemoteAnimationTarget[] nonApps,
            final IRemoteAnimationFinishedCallback finishedCallback) {
        // Each run of the Runnable makes one remote call; a RemoteException there is logged, not
        // thrown, so the code that runs it never sees the failure.
        onAnimationStart(transit, apps, wallpapers, nonApps, () -> {
            try {
                finishedCallback.onAnimationFinished();
            } catch (RemoteException e) {
                HwLog.e(TAG, "Failed to call app controlled animation finished callback: " + e);
            }
        });
    }
}
