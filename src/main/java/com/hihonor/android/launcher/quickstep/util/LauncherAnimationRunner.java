package com.hihonor.android.launcher.quickstep.util;

import android.os.Handler;
import android.view.RemoteAnimationTarget;

import androidx.annotation.BinderThread;
import androidx.annotation.UiThread;

import com.android.systemui.shared.system.RemoteAnimationRunnerCompat;
import com.hihonor.android.launcher.utils.ui.UiUtil;

/**
 * A remote animation runner that moves each start call from the binder thread to the launcher's
 * handler and asks {@link #onCreateAnimation} for the animation there. A new start ends the
 * animation of the previous one first.
 */
public abstract class LauncherAnimationRunner extends RemoteAnimationRunnerCompat
        implements LauncherAnimationListener {
    private final Handler mHandler;

    private final boolean mIsStartAtFrontOfQueue;

    private AnimationResult mAnimationResult;

    /**
     * @param handler the handler the animation is built on
     * @param startAtFrontOfQueue whether the start goes ahead of the handler's pending work
     */
    public LauncherAnimationRunner(Handler handler, boolean startAtFrontOfQueue) {
        mHandler = handler;
        mIsStartAtFrontOfQueue = startAtFrontOfQueue;
    }

    @BinderThread
    @Override
    public void onAnimationStart(int transit, RemoteAnimationTarget[] appTargets,
            RemoteAnimationTarget[] wallpaperTargets, RemoteAnimationTarget[] nonAppTargets,
            Runnable runnable) {
        Runnable start = () -> {
            finishExistingAnimation();
            mAnimationResult = new AnimationResult(runnable);
            onCreateAnimation(appTargets, wallpaperTargets, nonAppTargets, mAnimationResult);
        };
        UiUtil.postAsyncCallback(mHandler, start, mIsStartAtFrontOfQueue);
    }

    /**
     * Ends the animation of the last start, if any, and tells the system it is finished.
     */
    @UiThread
    public void finishExistingAnimation() {
        if (mAnimationResult != null) {
            AnimationResult result = mAnimationResult;
            mAnimationResult = null;
            result.end();
        }
    }
}
