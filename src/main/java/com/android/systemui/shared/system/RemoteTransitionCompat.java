/*
 * Builds a shell RemoteTransition labeled "Recents" that drives a RecentsAnimationListener. On
 * start it wraps the transition's leaf tasks and wallpapers as remote animation targets, applies
 * the transaction, and passes the listener a controller whose finish reports the transition
 * finished and releases the leashes made for those targets. A merged transition or an aborted
 * consume releases the same leashes and tells the listener the animation was canceled with no
 * snapshots. The controller acts only on finish; its other methods do nothing or return null or
 * false.
 */
package com.android.systemui.shared.system;

import android.app.IApplicationThread;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.view.IRecentsAnimationController;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.window.IRemoteTransition;
import android.window.IRemoteTransitionFinishedCallback;
import android.window.PictureInPictureSurfaceTransaction;
import android.window.RemoteTransition;
import android.window.TaskSnapshot;
import android.window.TransitionInfo;
import android.window.WindowAnimationState;

import com.android.internal.os.IResultReceiver;
import com.android.systemui.shared.utils.HwLog;

import java.util.HashMap;

/**
 * Plays a recents shell transition through a recents animation listener.
 */
public class RemoteTransitionCompat {
    private static final String TAG = "RemoteTransitionCompat";

    private RemoteTransitionCompat() {
    }

    /**
     * The shell transition whose start hands the app targets, and a controller that finishes the
     * transition, to the listener.
     */
    public static RemoteTransition newRemoteTransition(RecentsAnimationListener listener,
            IApplicationThread appThread) {
        IRemoteTransition remote = new IRemoteTransition.Stub() {
            // The controller of the latest start, kept so that a merge or abort can release its
            // leashes; it is null until the first start.
            private FinishController mFinishController;

            @Override
            public void startAnimation(IBinder transition, TransitionInfo info,
                    SurfaceControl.Transaction t, IRemoteTransitionFinishedCallback finishedCallback) {
                // Shared by both wrap calls, so the leashes of the app and wallpaper targets all
                // land in one map that the controller later releases.
                ArrayMap<SurfaceControl, SurfaceControl> leashMap = new ArrayMap<>();
                RemoteAnimationTarget[] apps = RemoteAnimationTargetCompat.wrapApps(info, t, leashMap);
                RemoteAnimationTarget[] wallpapers =
                        RemoteAnimationTargetCompat.wrapNonApps(info, true, t, leashMap);
                // The transaction handed to the wrap calls is applied before the listener receives
                // the targets.
                t.apply();
                FinishController finishController = new FinishController(finishedCallback);
                finishController.mLeashMap = leashMap;
                mFinishController = finishController;
                // The listener gets empty home insets, no minimized bounds and empty extras, with
                // the wallpaper targets in the wallpapers slot.
                listener.onAnimationStart(new RecentsAnimationControllerCompat(
                        finishController), apps, wallpapers, new Rect(), null,
                        new Bundle());
            }

            @Override
            public void mergeAnimation(IBinder transition, TransitionInfo info,
                    SurfaceControl.Transaction t, IBinder mergeTarget,
                    IRemoteTransitionFinishedCallback finishedCallback) {
                // A new transition during the gesture cancels the recents animation.
                t.close();
                // The merged transition is not played here: its transaction is closed, its
                // surfaces and the running start's leashes are released, and the listener is told
                // the animation was canceled.
                info.releaseAllSurfaces();
                releaseLeashes();
                listener.onAnimationCanceled(new HashMap<>());
            }

            @Override
            public void takeOverAnimation(IBinder transition, TransitionInfo info,
                    SurfaceControl.Transaction t, IRemoteTransitionFinishedCallback finishedCallback,
                    WindowAnimationState[] states) {
                // A takeover plays like a fresh start, and the given animation states are not
                // used.
                startAnimation(transition, info, t, finishedCallback);
            }

            @Override
            public void onTransitionConsumed(IBinder transition, boolean aborted) {
                // Only an aborted consume cancels; a normal consume leaves the running animation
                // alone.
                if (aborted) {
                    releaseLeashes();
                    listener.onAnimationCanceled(new HashMap<>());
                }
            }

            private void releaseLeashes() {
                if (mFinishController != null) {
                    mFinishController.releaseLeashes();
                }
            }
        };
        return new RemoteTransition(remote, appThread, "Recents");
    }

    /**
     * A recents controller whose finish ends the shell transition.
     */
    private static final class FinishController extends IRecentsAnimationController.Stub {
        private IRemoteTransitionFinishedCallback mFinishCallback;
        private ArrayMap<SurfaceControl, SurfaceControl> mLeashMap;

        FinishController(IRemoteTransitionFinishedCallback finishCallback) {
            mFinishCallback = finishCallback;
        }

        @Override
        public void finish(boolean moveHomeToTop, boolean sendUserLeaveHint,
                IResultReceiver finishCb) {
            // The callback is cleared after its first use, so a second finish only reports the
            // result and the transition is finished at most once.
            if (mFinishCallback == null) {
                sendResult(finishCb);
                return;
            }
            try {
                mFinishCallback.onTransitionFinished(null, null);
            } catch (RemoteException e) {
                HwLog.e(TAG, "Failed to finish recents transition: " + e);
            }
            // Cleared even when the remote call failed, so a later finish does not call it again.
            mFinishCallback = null;
            releaseLeashes();
            sendResult(finishCb);
        }

        /**
         * Nulling the map makes any later call return at once, so a finish followed by an abort
         * releases each leash only once.
         */
        synchronized void releaseLeashes() {
            if (mLeashMap != null) {
                for (SurfaceControl leash : mLeashMap.values()) {
                    leash.release();
                }
                mLeashMap = null;
            }
        }

        private static void sendResult(IResultReceiver finishCb) {
            if (finishCb == null) {
                return;
            }
            try {
                // Code 0 with no data tells the caller that the finish is done.
                finishCb.send(0, null);
            } catch (RemoteException e) {
                HwLog.e(TAG, "Failed to report recents finish: " + e);
            }
        }

        @Override
        public TaskSnapshot screenshotTask(int taskId) {
            // No snapshot is taken here; RecentsAnimationControllerCompat.screenshotTask turns
            // this null into an empty ThumbnailData.
            return null;
        }

        @Override
        public void setFinishTaskTransaction(int taskId,
                PictureInPictureSurfaceTransaction finishTransaction, SurfaceControl overlay) {
        }

        @Override
        public void setInputConsumerEnabled(boolean enabled) {
        }

        @Override
        public void setAnimationTargetsBehindSystemBars(boolean behindSystemBars) {
        }

        @Override
        public void cleanupScreenshot() {
        }

        @Override
        public void setDeferCancelUntilNextTransition(boolean defer, boolean screenshot) {
        }

        @Override
        public void setWillFinishToHome(boolean willFinishToHome) {
        }

        @Override
        public boolean removeTask(int taskId) {
            // Tasks are not removed through this controller, so callers always get false.
            return false;
        }

        @Override
        public void detachNavigationBarFromApp(boolean moveHomeToTop) {
        }

        @Override
        public void animateNavigationBarToApp(long duration) {
        }

        @Override
        public void handOffAnimation(RemoteAnimationTarget[] targets,
                WindowAnimationState[] states) {
        }
    }
}
