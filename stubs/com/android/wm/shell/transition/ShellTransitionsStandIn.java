/*
 * Stand-in for the window manager shell's transition player, the IShellTransitions binder SystemUI hands the
 * launcher. It keeps the remote transitions the launcher registers, each with its filter, and plays a transition
 * the window manager reports (e.g. a back from an app to home) with the first registered remote transition whose
 * filter matches it. Where none matches, the shell's own animation would play; there is none here.
 */
package com.android.wm.shell.transition;

import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceControl;
import android.window.IRemoteTransitionFinishedCallback;
import android.window.RemoteTransition;
import android.window.TransitionFilter;
import android.window.TransitionInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShellTransitionsStandIn extends IShellTransitions.Stub {
    private static final String TAG = "ShellTransitionsStandIn";

    private final Map<RemoteTransition, TransitionFilter> mRemotes = new LinkedHashMap<>();

    @Override
    public synchronized void registerRemote(RemoteTransition remoteTransition, TransitionFilter filter) {
        Log.i(TAG, "registerRemote " + remoteTransition.getDebugName());
        mRemotes.put(remoteTransition, filter);
    }

    @Override
    public synchronized void unregisterRemote(RemoteTransition remoteTransition) {
        Log.i(TAG, "unregisterRemote " + remoteTransition.getDebugName());
        mRemotes.remove(remoteTransition);
    }

    /**
     * Plays the transition with the first registered remote transition whose filter matches it.
     *
     * @return whether a remote transition took it
     */
    public boolean playTransition(TransitionInfo info, IRemoteTransitionFinishedCallback finishCallback)
            throws RemoteException {
        RemoteTransition remote = null;
        synchronized (this) {
            for (Map.Entry<RemoteTransition, TransitionFilter> entry : mRemotes.entrySet()) {
                if (entry.getValue().matches(info)) {
                    remote = entry.getKey();
                    break;
                }
            }
        }
        if (remote == null) {
            Log.i(TAG, "no remote transition for " + info);
            return false;
        }
        remote.getRemoteTransition().startAnimation(new Binder(), info, new SurfaceControl.Transaction(),
                finishCallback);
        return true;
    }
}
