package com.android.systemui.shared.system;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Handler;
import android.window.RemoteTransition;

/**
 * ActivityOptions factories of the launcher that use calls hidden from apps.
 */
public abstract class ActivityOptionsCompat {
    /**
     * Options that play the remote animation (as a shell transition too).
     */
    public static ActivityOptions makeRemoteAnimation(RemoteAnimationAdapterCompat remoteAnimationAdapter) {
        return ActivityOptions.makeRemoteAnimation(remoteAnimationAdapter.getWrapped(),
                remoteAnimationAdapter.getRemoteTransition());
    }

    /**
     * Options that play the shell transition.
     */
    public static ActivityOptions makeRemoteTransition(RemoteTransition remoteTransition) {
        return ActivityOptions.makeRemoteTransition(remoteTransition);
    }

    /**
     * Options with custom enter and exit animations; the callback runs on the handler when the
     * animation starts.
     */
    public static ActivityOptions makeCustomAnimation(Context context, int enterResId, int exitResId,
            final Runnable callback, final Handler callbackHandler) {
        return ActivityOptions.makeCustomAnimation(context, enterResId, exitResId, 0,
                callbackHandler, callback == null ? null : elapsedRealTime -> callback.run(), null);
    }

    /**
     * The recent-tasks order is kept while the started task comes to the front.
     */
    public static ActivityOptions setFreezeRecentTasksList(ActivityOptions opts) {
        opts.setFreezeRecentTasksReordering();
        return opts;
    }
}
