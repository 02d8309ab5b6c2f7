package com.android.systemui.shared.system;

import android.app.IApplicationThread;
import android.view.RemoteAnimationAdapter;
import android.window.RemoteTransition;

/**
 * A remote animation of an activity start: the runner and its timing.
 */
public class RemoteAnimationAdapterCompat {
    private final RemoteAnimationAdapter mWrapped;

    private final RemoteTransition mRemoteTransition;

    public RemoteAnimationAdapterCompat(RemoteAnimationRunnerCompat runner, long duration,
            long statusBarTransitionDelay, IApplicationThread appThread) {
        mWrapped = new RemoteAnimationAdapter(runner, duration, statusBarTransitionDelay, appThread);
        mRemoteTransition = buildRemoteTransition(runner, appThread);
    }

    public RemoteAnimationAdapter getWrapped() {
        return mWrapped;
    }

    public RemoteTransition getRemoteTransition() {
        return mRemoteTransition;
    }

    /**
     * The shell transition that plays the runner.
     */
    public static RemoteTransition buildRemoteTransition(RemoteAnimationRunnerCompat runner,
            IApplicationThread appThread) {
        return new RemoteTransition(BackRemoteAnimationAdapterCompat.wrap(runner), appThread,
                "RemoteAnimation");
    }

    /**
     * The shell transition of a pre-started (warm-up) app launch that plays the runner.
     */
    public static RemoteTransition buildPreRemoteTransition(RemoteAnimationRunnerCompat runner,
            IApplicationThread appThread) {
        return new RemoteTransition(BackRemoteAnimationAdapterCompat.wrap(runner), appThread,
                "PreStartAnimation");
    }
}
