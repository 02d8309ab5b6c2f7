/*
 * Stand-in for the window manager shell's transition player, the IShellTransitions binder SystemUI hands the
 * launcher. It keeps the remote transitions the launcher registers, each with its filter, and plays a transition
 * the window manager reports (e.g. a back from an app to home) with the newest registered remote transition whose
 * filter matches it. Where none matches, the shell's own animation would play; there is none here. Before a back
 * from an app to home plays, the system's activity notifiers registered for "returnToHome" are told the app is
 * leaving (its package, activity, user and windowing mode).
 */
package com.android.wm.shell.transition;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceControl;
import android.view.WindowManager;
import android.window.IRemoteTransitionFinishedCallback;
import android.window.RemoteTransition;
import android.window.TransitionFilter;
import android.window.TransitionInfo;

import com.hihonor.android.app.ActivityManagerEx;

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
     * Plays the transition with the newest registered remote transition whose filter matches it, as the shell
     * tries the newest registration first.
     *
     * @return whether a remote transition took it
     */
    public boolean playTransition(TransitionInfo info, IRemoteTransitionFinishedCallback finishCallback)
            throws RemoteException {
        notifyReturnToHome(info);
        RemoteTransition remote = null;
        synchronized (this) {
            for (Map.Entry<RemoteTransition, TransitionFilter> entry : mRemotes.entrySet()) {
                if (entry.getValue().matches(info)) {
                    remote = entry.getKey();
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

    /** A back to home: a home task comes to the front while an app's task closes or goes to the back. */
    private static void notifyReturnToHome(TransitionInfo info) {
        ActivityManager.RunningTaskInfo leaving = null;
        boolean toHome = false;
        for (TransitionInfo.Change change : info.getChanges()) {
            ActivityManager.RunningTaskInfo task = change.getTaskInfo();
            if (task == null) {
                continue;
            }
            if (task.getActivityType() == WindowConfiguration.ACTIVITY_TYPE_HOME) {
                toHome |= change.getMode() == WindowManager.TRANSIT_TO_FRONT
                        || change.getMode() == WindowManager.TRANSIT_OPEN;
            } else if (change.getMode() == WindowManager.TRANSIT_CLOSE
                    || change.getMode() == WindowManager.TRANSIT_TO_BACK) {
                leaving = task;
            }
        }
        if (!toHome || leaving == null || leaving.topActivity == null) {
            return;
        }
        ComponentName base = leaving.baseActivity != null ? leaving.baseActivity : leaving.topActivity;
        Bundle extras = new Bundle();
        extras.putString(Intent.EXTRA_REASON, "returnToHome");
        extras.putString("package", base.getPackageName());
        extras.putString("topPackage", leaving.topActivity.getPackageName());
        extras.putString("fromActivity", leaving.topActivity.getClassName());
        extras.putInt("userId", leaving.userId);
        extras.putInt("windowingMode", leaving.getWindowingMode());
        ActivityManagerEx.notifyHwActivityNotifiers("returnToHome", extras);
    }
}
