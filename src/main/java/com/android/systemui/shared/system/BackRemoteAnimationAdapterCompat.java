/*
 * Turns a legacy remote animation runner into binder stubs for the shell transition system. Each
 * stub owns a map from transition token to a finish runnable: starting builds targets and leashes,
 * applies the start transaction, registers the runnable under the token and then calls the runner.
 * The runner's finished callback, a merge or a consumed notice each remove the entry under the map
 * lock before running it, so a registered runnable runs at most once. The back variant can swap in
 * leashes from supplied launch targets, matched by task id.
 */
package com.android.systemui.shared.system;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;
import android.util.Slog;
import android.view.IRemoteAnimationFinishedCallback;
import android.view.IRemoteAnimationRunner;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.WindowManager;
import android.window.IBackRemoteTransition;
import android.window.IRemoteTransition;
import android.window.IRemoteTransitionFinishedCallback;
import android.window.TransitionInfo;
import android.window.WindowAnimationState;

import com.android.wm.shell.util.CounterRotator;
import com.android.wm.shell.util.TransitionUtil;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Wraps a remote animation runner into remote transitions, optionally using app launch
 * targets for the leashes.
 */
public class BackRemoteAnimationAdapterCompat {
    private static final String TAG = "BackRemoteAnimationAdapterCompat";

    /**
     * Wraps the runner into a back remote transition.
     *
     * @param runner The remote animation runner.
     * @return The binder of the new constructed IBackRemoteTransition.
     */
    public static IBackRemoteTransition.Stub wrapForBack(IRemoteAnimationRunner runner) {
        // Each call returns a new stub with its own map, so finish runnables are never shared
        // between stubs.
        return new IBackRemoteTransition.Stub() {
            final ArrayMap<IBinder, Runnable> mFinishRunnables = new ArrayMap<>();

            @Override
            public void startAnimationWithLaunchTarget(IBinder token, TransitionInfo info,
                                                       SurfaceControl.Transaction tStartT,
                    IRemoteTransitionFinishedCallback finishCallback,
                    RemoteAnimationTarget[] appLaunchTargets) throws RemoteException {
                Log.i(TAG, "startAnimationWithLaunchTarget appLaunchTargets = " + appLaunchTargets);
                // Same path as a plain start, except that launch targets may replace the leashes
                // of matching tasks.
                startAnimationsWithLaunchTargets(runner, mFinishRunnables, token, info, tStartT,
                        finishCallback, appLaunchTargets);
            }

            @Override
            public void mergeAnimation(IBinder token, TransitionInfo info,
                    SurfaceControl.Transaction t, IBinder mergedTransition,
                    IRemoteTransitionFinishedCallback finishCallback) throws RemoteException {
                final Runnable finishRunnable;
                synchronized (mFinishRunnables) {
                    // Looked up by the merged transition rather than by token; if nothing is
                    // registered under it, the method only releases the merge resources and
                    // returns.
                    finishRunnable = mFinishRunnables.remove(mergedTransition);
                }
                // The merge transaction and surfaces are released before the null check, on both
                // paths, since this method never applies them.
                t.close();
                info.releaseAllSurfaces();
                if (finishRunnable == null) {
                    return;
                }
                // The runner is cancelled before the finish step, so it stops before its leashes
                // are cleaned up and the shell is told the transition finished.
                runner.onAnimationCancelled();
                finishRunnable.run();
            }
        };
    }

    /**
     * Gives access to wrap legacy app transition into remote transition.
     *
     * @param runner The remote animation runner.
     * @return The binder of the new constructed IRemoteTransition.
     */
    public static IRemoteTransition.Stub wrap(IRemoteAnimationRunner runner) {
        return new IRemoteTransition.Stub() {
            final ArrayMap<IBinder, Runnable> mFinishRunnables = new ArrayMap<>();

            @Override
            public void startAnimation(IBinder token, TransitionInfo info,
                    SurfaceControl.Transaction tStartT,
                    IRemoteTransitionFinishedCallback finishCallback) throws RemoteException {
                startAnimationsWithLaunchTargets(runner, mFinishRunnables, token, info, tStartT,
                        finishCallback, null);
            }

            @Override
            public void mergeAnimation(IBinder token, TransitionInfo info,
                    SurfaceControl.Transaction t, IBinder mergedTransition,
                    IRemoteTransitionFinishedCallback finishCallback) throws RemoteException {
                final Runnable finishRunnable;
                synchronized (mFinishRunnables) {
                    // Same lookup, release and cancel sequence as the back stub's merge handling.
                    finishRunnable = mFinishRunnables.remove(mergedTransition);
                }
                t.close();
                info.releaseAllSurfaces();
                if (finishRunnable == null) {
                    return;
                }
                runner.onAnimationCancelled();
                finishRunnable.run();
            }

            @Override
            public void takeOverAnimation(IBinder token, TransitionInfo info,
                    SurfaceControl.Transaction t, IRemoteTransitionFinishedCallback finishCallback,
                    WindowAnimationState[] states) throws RemoteException {
                // Taking a running transition over plays it from its current state, as a start.
                startAnimationsWithLaunchTargets(runner, mFinishRunnables, token, info, t,
                        finishCallback, null);
            }

            @Override
            public void onTransitionConsumed(IBinder transition, boolean aborted)
                    throws RemoteException {
                // The host took the transition over: the runner is cancelled and its pending
                // finish step runs now.
                final Runnable finishRunnable;
                synchronized (mFinishRunnables) {
                    finishRunnable = mFinishRunnables.remove(transition);
                }
                // A null entry means the runnable already ran through the runner's finished
                // callback or a merge, so nothing is cancelled or finished twice.
                if (finishRunnable != null) {
                    runner.onAnimationCancelled();
                    finishRunnable.run();
                }
            }
        };
    }

    /**
     * Builds the runner's target arrays, arranges layers and counter-rotation for the home task
     * and the wallpaper change, applies the start transaction and only then hands the targets to
     * the runner. leashMap maps each change leash to the leash made for its target; it fills
     * during wrapping and later decides which changes are considered. The finish runnable is
     * registered before onAnimationStart so that a merge or consumed notice during the animation
     * can find it.
     */
    private static void startAnimationsWithLaunchTargets(IRemoteAnimationRunner runner,
            ArrayMap<IBinder, Runnable> mFinishRunnables, IBinder token, TransitionInfo info,
            SurfaceControl.Transaction t, IRemoteTransitionFinishedCallback finishCallback,
            RemoteAnimationTarget[] appLaunchTargets) throws RemoteException {
        boolean containLaunchTarget = false;
        // A null or empty array counts as no launch targets and falls back to the regular app
        // wrapping.
        if (appLaunchTargets != null && appLaunchTargets.length > 0) {
            containLaunchTarget = true;
        }

        final ArrayMap<SurfaceControl, SurfaceControl> leashMap = new ArrayMap<>();
        final RemoteAnimationTarget[] apps;
        if (containLaunchTarget) {
            apps = wrapAppsWithLaunchTargets(info, t, leashMap, appLaunchTargets);
        } else {
            apps = RemoteAnimationTargetCompat.wrapApps(info, t, leashMap);
        }
        final RemoteAnimationTarget[] wallpapers =
                RemoteAnimationTargetCompat.wrapNonApps(info, true /* wallpapers */, t, leashMap);
        final RemoteAnimationTarget[] nonApps =
                RemoteAnimationTargetCompat.wrapNonApps(info, false /* wallpapers */, t, leashMap);

        // Closing app targets are given the transition's root leash.
        for (int i = 0; i < apps.length; ++i) {
            if (apps[i].mode == RemoteAnimationTarget.MODE_CLOSING) {
                apps[i].rootLeash = info.getRootLeash();
            }
        }

        TransitionInfo.Change launchedActivity = null;
        TransitionInfo.Change topActivity = null;

        // These locals are written by the loop below as it walks the changes from last to first.
        int topActivityLayer = 0;
        int rotation = 0;
        float width = 0;
        float height = 0;
        boolean topOpening = false;
        for (int i = info.getChanges().size() - 1; i >= 0; --i) {
            final TransitionInfo.Change change = info.getChanges().get(i);
            // Changes that produced no target are ignored for both the home search and the
            // rotation search.
            if (!leashMap.containsKey(change.getLeash())) {
                continue;
            }
            // A home-type task becomes topActivity; its layer counts from the end of the list,
            // e.g. with 4 changes a home task at index 1 gets 4 - 1 = 3. A later match at a lower
            // index overwrites it.
            if (change.getTaskInfo() != null && change.getTaskInfo().getActivityType()
                    == WindowConfiguration.ACTIVITY_TYPE_HOME) {
                topOpening = change.getMode() == WindowManager.TRANSIT_OPEN
                        || change.getMode() == WindowManager.TRANSIT_TO_FRONT;
                topActivity = change;
                topActivityLayer = info.getChanges().size() - i;
            } else if ((change.getFlags() & TransitionInfo.FLAG_IS_WALLPAPER) != 0) {
                // A change flagged as wallpaper is stored as launchedActivity; here too the lowest
                // matching index wins.
                launchedActivity = change;
            }

            // Find the rotation for the RemoteAnimationTarget
            if (change.getParent() == null && change.getEndRotation() >= 0
                    && change.getEndRotation() != change.getStartRotation()) {
                // Only root changes with a real rotation count: start 0 and end 1 gives 1, start 3
                // and end 0 gives -3. Width and height come from the end bounds, and the root
                // change with the lowest index sets all three.
                rotation = change.getEndRotation() - change.getStartRotation();
                width = change.getEndAbsBounds().width();
                height = change.getEndAbsBounds().height();
            }
        }

        final CounterRotator openingRotator = new CounterRotator();
        final CounterRotator closingRotator = new CounterRotator();
        // Counter-rotation for home applies only when the rotation changed and the home task has a
        // parent; otherwise openingRotator is never set up.
        if (topActivity != null && rotation != 0 && topActivity.getParent() != null) {
            final TransitionInfo.Change parentChange = info.getChange(topActivity.getParent());
            if (parentChange != null) {
                openingRotator.setup(t, parentChange.getLeash(), rotation, width, height);
            } else {
                Log.e(TAG, "Malformed: " + topActivity + " has parent=" + topActivity.getParent()
                        + " but it's not in info.");
            }
            if (openingRotator.getSurface() != null) {
                // Places the rotator at the home task's own layer.
                t.setLayer(openingRotator.getSurface(), topActivityLayer);
            }
        }
        // Home opening or coming to front: the rotator goes to changes*3, and each handled closing
        // change at index i gets changes*3 - i; with 4 changes the rotator gets 12 and those
        // changes 12 down to 9.
        if (topOpening) {
            if (openingRotator.getSurface() != null) {
                t.setLayer(openingRotator.getSurface(), info.getChanges().size() * 3);
            }
            // Independent closing changes go under the opening rotator; dependent closing leaf
            // tasks only get their layer set.
            final TransitionUtil.LeafTaskFilter isLeafTask = new TransitionUtil.LeafTaskFilter();
            for (int i = info.getChanges().size() - 1; i >= 0; --i) {
                final TransitionInfo.Change change = info.getChanges().get(i);
                final SurfaceControl leash = leashMap.get(change.getLeash());
                if (leash == null) {
                    continue;
                }
                final int mode = info.getChanges().get(i).getMode();
                // Independent closing or to-back changes are reparented under the opening rotator
                // so they turn with the home task's parent; independent changes of any other mode
                // are left alone.
                if (TransitionInfo.isIndependent(change, info)) {
                    if (mode == WindowManager.TRANSIT_CLOSE
                            || mode == WindowManager.TRANSIT_TO_BACK) {
                        t.setLayer(leash, info.getChanges().size() * 3 - i);
                        openingRotator.addChild(t, leash);
                    }
                    continue;
                }
                // Dependent changes are handled only if they are leaf tasks, and only closing-type
                // ones get a layer; they are not reparented.
                if (!isLeafTask.test(change)) {
                    continue;
                }
                if (TransitionUtil.isClosingType(change.getMode())) {
                    t.setLayer(leash, info.getChanges().size() * 3 - i);
                }
            }
            // Every wallpaper target is shown at full opacity.
            for (int i = wallpapers.length - 1; i >= 0; --i) {
                t.show(wallpapers[i].leash);
                t.setAlpha(wallpapers[i].leash, 1.f);
            }
        } else {
            // Home closing or absent: the home leash goes under openingRotator with no layer
            // change; the lookup cannot miss, since the search above only picks changes present in
            // leashMap.
            if (topActivity != null) {
                openingRotator.addChild(t, leashMap.get(topActivity.getLeash()));
            }

            // The wallpaper change gets its own rotator at layer -1, lower than any layer set in
            // this method, when the rotation changed and its parent is part of the transition.
            if (launchedActivity != null && rotation != 0
                    && launchedActivity.getParent() != null) {
                final TransitionInfo.Change parentChange =
                        info.getChange(launchedActivity.getParent());
                if (parentChange != null) {
                    closingRotator.setup(t, parentChange.getLeash(), rotation, width, height);
                } else {
                    Log.e(TAG, "Malformed: " + launchedActivity + " has parent="
                            + launchedActivity.getParent() + " but it's not in info.");
                }
                if (closingRotator.getSurface() != null) {
                    t.setLayer(closingRotator.getSurface(), -1);
                    closingRotator.addChild(t, leashMap.get(launchedActivity.getLeash()));
                }
            }
        }

        // Everything queued on t so far is applied before the runner receives any target.
        t.apply();

        // Undoes both rotators in a fresh transaction, releases the transition surfaces and the
        // leash mappings, and hands that transaction to the shell with no window container
        // changes; a failed remote call is only logged.
        final Runnable animationFinishedCallback = () -> {
            final SurfaceControl.Transaction finishTransaction =
                    new SurfaceControl.Transaction();
            openingRotator.cleanUp(finishTransaction);
            closingRotator.cleanUp(finishTransaction);
            info.releaseAllSurfaces();
            leashMap.clear();
            try {
                finishCallback.onTransitionFinished(null /* wct */, finishTransaction);
                finishTransaction.close();
            } catch (RemoteException e) {
                Log.e(TAG, "Failed to call app controlled animation finished callback", e);
            }
        };
        synchronized (mFinishRunnables) {
            // put replaces any runnable already stored under the same token.
            mFinishRunnables.put(token, animationFinishedCallback);
        }
        Log.i("BackRemoteAnimationAdapterCompat",
                "startAnimationsWithLaunchTargets targets = " + appLaunchTargets);
        runner.onAnimationStart(0 /* transit */, apps, wallpapers, nonApps,
                new IRemoteAnimationFinishedCallback() {
                    @Override
                    public void onAnimationFinished() {
                        synchronized (mFinishRunnables) {
                            // If a merge or consumed notice already removed the entry, its
                            // runnable has run and this call does nothing; removal and check share
                            // the lock, so exactly one caller gets the runnable.
                            if (mFinishRunnables.remove(token) == null) {
                                return;
                            }
                        }
                        animationFinishedCallback.run();
                    }

                    @Override
                    public IBinder asBinder() {
                        return null;
                    }
                });
    }

    /**
     * Wraps `TransitionInfo` into array of `RemoteAnimationTarget` with launch targets info.
     */
    private static RemoteAnimationTarget[] wrapAppsWithLaunchTargets(TransitionInfo info,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap,
            RemoteAnimationTarget[] launchTargets) {
        // Only leaf tasks are wrapped when launch targets are supplied.
        return wrap(info, t, leashMap, new TransitionUtil.LeafTaskFilter(), launchTargets);
    }

    /**
     * Wraps `TransitionInfo` into array of `RemoteAnimationTarget`.
     *
     * @param filter Selects the changes to wrap.
     */
    private static RemoteAnimationTarget[] wrap(TransitionInfo info,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap,
            Predicate<TransitionInfo.Change> filter, RemoteAnimationTarget[] launchTargets) {
        // Targets follow change order, and each gets layer changes - i: with 3 changes the first
        // gets 3 and the last 1. Order-only changes are skipped but still count in that numbering.
        final ArrayList<RemoteAnimationTarget> out = new ArrayList<>();
        for (int i = 0; i < info.getChanges().size(); i++) {

            final TransitionInfo.Change change = info.getChanges().get(i);

            // Order-only changes are not added to the targets.
            if (TransitionUtil.isOrderOnly(change)) {
                continue;
            }

            if (filter.test(change)) {
                SurfaceControl launchLeash = null;
                // Only task changes can match a launch target; a match passes its leash to
                // newTarget, otherwise the default newTarget is used.
                if (change.getTaskInfo() != null) {
                    final int taskId = change.getTaskInfo().taskId;
                    launchLeash = getLeashByTaskId(taskId, launchTargets);
                    Slog.w(TAG, "remoteLaunchLeash=" + launchLeash);
                }
                if (launchLeash != null) {
                    out.add(TransitionUtil.newTarget(change,
                            info.getChanges().size() - i, info, t, leashMap, launchLeash));
                } else {
                    out.add(TransitionUtil.newTarget(change,
                            info.getChanges().size() - i, info, t, leashMap));
                }
            }
        }
        return out.toArray(new RemoteAnimationTarget[out.size()]);
    }

    /**
     * Returns the leash of the first target whose task id matches; a null or empty array, null
     * targets and targets without task info give no match, and the result is then null.
     */
    private static SurfaceControl getLeashByTaskId(int taskId, RemoteAnimationTarget[] targets) {
        if (targets == null || targets.length < 1) {
            return null;
        }
        for (RemoteAnimationTarget target : targets) {
            if (target == null || target.taskInfo == null) {
                continue;
            }
            if (target.taskInfo.taskId == taskId) {
                return target.leash;
            }
        }
        return null;
    }
}
