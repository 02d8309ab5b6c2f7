package com.android.quickstep;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.window.RemoteTransition;
import android.window.TransitionFilter;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.wm.shell.desktopmode.IDesktopMode;
import com.android.wm.shell.pip.IPip;
import com.android.wm.shell.recents.IRecentTasks;
import com.android.wm.shell.splitscreen.ISplitScreen;
import com.android.wm.shell.transition.IShellTransitions;
import com.hihonor.android.launcher.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launcher's side of SystemUI and the window manager shell: holds the binders SystemUI hands
 * over and makes the calls on them. Calls made before SystemUI connects are dropped, except the
 * remote transitions, which are handed to the shell once it connects.
 */
public class SystemUiProxy {
    private static final String TAG = "SystemUiProxy";

    public static final MainThreadInitializedObject<SystemUiProxy> INSTANCE =
            new MainThreadInitializedObject<>(SystemUiProxy::new);

    private final Context mContext;

    private ISystemUiProxy mSystemUiProxy;

    private IPip mPip;

    private ISplitScreen mSplitScreen;

    private IShellTransitions mShellTransitions;

    private IRecentTasks mRecentTasks;

    private IDesktopMode mDesktopMode;

    /**
     * The remote transitions the launcher has registered, kept so they can be registered again
     * when the shell reconnects.
     */
    private final Map<RemoteTransition, TransitionFilter> mRemoteTransitions = new LinkedHashMap<>();

    private IBinder mOriginalTransactionToken;

    private SystemUiProxy(Context context) {
        mContext = context;
    }

    /**
     * Takes the binders SystemUI handed over in onInitialize; the unused shell interfaces may be
     * null.
     */
    public void setProxy(ISystemUiProxy proxy, IPip pip, ISplitScreen splitScreen, IInterface bubbles,
            IShellTransitions shellTransitions, IInterface startingWindow, IRecentTasks recentTasks,
            IInterface unlockAnimationController, IInterface backAnimation, IDesktopMode desktopMode) {
        mSystemUiProxy = proxy;
        mPip = pip;
        mSplitScreen = splitScreen;
        mShellTransitions = shellTransitions;
        mRecentTasks = recentTasks;
        mDesktopMode = desktopMode;
        for (Map.Entry<RemoteTransition, TransitionFilter> entry : mRemoteTransitions.entrySet()) {
            registerRemoteWithShell(entry.getKey(), entry.getValue());
        }
    }

    public IRecentTasks getRecentTasks() {
        return mRecentTasks;
    }

    /**
     * Tells SystemUI the windows of the app launch animation now running.
     *
     * @param targets the windows
     */
    public void setAppLaunchRemoteTargets(RemoteAnimationTarget[] targets) {
        if (mSystemUiProxy == null) {
            return;
        }
        try {
            mSystemUiProxy.setAppLaunchRemoteTargets(targets);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call setAppLaunchRemoteTargets: " + e.getMessage());
        }
    }

    public void unregisterSearchScreenSystemAction(int action) {
        if (mSystemUiProxy == null) {
            return;
        }
        try {
            mSystemUiProxy.unregisterSearchScreenSystemAction(action);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call unregisterSearchScreenSystemAction: " + e.getMessage());
        }
    }

    public void outScreenCardEntered(String packageName) {
        if (mSystemUiProxy == null) {
            return;
        }
        try {
            mSystemUiProxy.outScreenCardEntered(packageName);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call outScreenCardEntered: " + e.getMessage());
        }
    }

    public void outScreenCardExited(String packageName) {
        if (mSystemUiProxy == null) {
            return;
        }
        try {
            mSystemUiProxy.outScreenCardExited(packageName);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call outScreenCardExited: " + e.getMessage());
        }
    }

    public void outScreenTimeColorChanged(int color) {
        if (mSystemUiProxy == null) {
            return;
        }
        try {
            mSystemUiProxy.outScreenTimeColorChanged(color);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call outScreenTimeColorChanged: " + e.getMessage());
        }
    }

    /**
     * Registers a remote transition for the transitions the filter matches.
     *
     * @param remoteTransition the transition
     * @param filter which transitions it plays
     */
    public void registerRemoteTransition(RemoteTransition remoteTransition, TransitionFilter filter) {
        mRemoteTransitions.put(remoteTransition, filter);
        Logger.info(TAG, "registerRemoteTransition " + remoteTransition.getDebugName()
                + " shell=" + (mShellTransitions != null));
        registerRemoteWithShell(remoteTransition, filter);
    }

    private void registerRemoteWithShell(RemoteTransition remoteTransition, TransitionFilter filter) {
        if (mShellTransitions == null) {
            return;
        }
        try {
            mShellTransitions.registerRemote(remoteTransition, filter);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call registerRemote: " + e.getMessage());
        }
    }

    public void unregisterRemoteTransition(RemoteTransition remoteTransition) {
        mRemoteTransitions.remove(remoteTransition);
        if (mShellTransitions == null) {
            return;
        }
        try {
            mShellTransitions.unregisterRemote(remoteTransition);
        } catch (RemoteException e) {
            Logger.warn(TAG, "Failed call unregisterRemote: " + e.getMessage());
        }
    }

    /**
     * Makes the launcher's surface transactions apply in order with the shell's: the default
     * apply token is shared while an animation plays.
     */
    public void shareTransactionQueue() {
        if (mOriginalTransactionToken == null) {
            mOriginalTransactionToken = SurfaceControl.Transaction.getDefaultApplyToken();
        }
        SurfaceControl.Transaction.setDefaultApplyToken(new Binder());
    }

    /**
     * Goes back to the launcher's own transaction queue.
     */
    public void unshareTransactionQueue() {
        if (mOriginalTransactionToken == null) {
            return;
        }
        SurfaceControl.Transaction.setDefaultApplyToken(mOriginalTransactionToken);
        mOriginalTransactionToken = null;
    }
}
