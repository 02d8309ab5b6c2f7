/*
 * Stand-in for the window manager shell's TransitionUtil: classifies transition changes and turns
 * them into remote animation targets on leashes of their own.
 */
package com.android.wm.shell.util;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.graphics.Rect;
import android.util.ArrayMap;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.view.WindowManager;
import android.window.TransitionInfo;

import java.util.function.Predicate;

/**
 * Classifies a change's mode as opening, closing or changing, and wraps the change in a
 * RemoteAnimationTarget. Unless a launch leash is passed in, the change's surface is reparented at
 * (0,0) onto a new container leash. That leash is layered by order under the transition's first
 * root, or has no parent when there is no root. leashMap maps each change surface to its leash.
 * The target has a null start leash, empty content insets, and task id -1 for a change that is not
 * a task.
 */
public class TransitionUtil {
    public static boolean isOpeningType(int mode) {
        return mode == WindowManager.TRANSIT_OPEN || mode == WindowManager.TRANSIT_TO_FRONT;
    }

    public static boolean isClosingType(int mode) {
        return mode == WindowManager.TRANSIT_CLOSE || mode == WindowManager.TRANSIT_TO_BACK;
    }

    /**
     * A change that only moves in z-order: same bounds, nothing opens or closes.
     */
    public static boolean isOrderOnly(TransitionInfo.Change change) {
        return change.getMode() == WindowManager.TRANSIT_CHANGE
                && (change.getFlags() & TransitionInfo.FLAG_MOVED_TO_TOP) != 0
                && change.getStartAbsBounds().equals(change.getEndAbsBounds())
                && (change.getLastParent() == null || change.getLastParent().equals(change.getParent()));
    }

    public static RemoteAnimationTarget newTarget(TransitionInfo.Change change, int order, TransitionInfo info,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        return newTarget(change, order, info, t, leashMap, null);
    }

    /**
     * A target for change on a new leash under the transition root. When launchLeash is given, the
     * change's surface goes under it instead, and the target animates that leash.
     */
    public static RemoteAnimationTarget newTarget(TransitionInfo.Change change, int order, TransitionInfo info,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap,
            SurfaceControl launchLeash) {
        SurfaceControl leash = launchLeash;
        if (leash == null) {
            leash = new SurfaceControl.Builder()
                    .setName(change.getLeash().toString() + "_transition-leash")
                    .setContainerLayer()
                    .setParent(info.getRootCount() > 0 ? info.getRoot(0).getLeash() : null)
                    .build();
            t.setLayer(leash, order);
            t.show(leash);
        }
        t.reparent(change.getLeash(), leash);
        t.setPosition(change.getLeash(), 0, 0);
        if (leashMap != null) {
            leashMap.put(change.getLeash(), leash);
        }
        ActivityManager.RunningTaskInfo taskInfo = change.getTaskInfo();
        int mode = isOpeningType(change.getMode()) ? RemoteAnimationTarget.MODE_OPENING
                : isClosingType(change.getMode()) ? RemoteAnimationTarget.MODE_CLOSING
                : RemoteAnimationTarget.MODE_CHANGING;
        Rect endBounds = new Rect(change.getEndAbsBounds());
        Rect localBounds = new Rect(endBounds);
        localBounds.offsetTo(change.getEndRelOffset().x, change.getEndRelOffset().y);
        WindowConfiguration windowConfiguration = taskInfo != null
                ? taskInfo.configuration.windowConfiguration : new WindowConfiguration();
        return new RemoteAnimationTarget(
                taskInfo != null ? taskInfo.taskId : -1,
                mode,
                leash,
                (change.getFlags() & TransitionInfo.FLAG_TRANSLUCENT) != 0,
                null,
                new Rect(),
                order,
                null,
                localBounds,
                endBounds,
                windowConfiguration,
                taskInfo != null && !taskInfo.isRunning,
                null,
                new Rect(change.getStartAbsBounds()),
                taskInfo,
                false);
    }

    /**
     * Accepts a change that is a task with no parent task.
     */
    public static class LeafTaskFilter implements Predicate<TransitionInfo.Change> {
        @Override
        public boolean test(TransitionInfo.Change change) {
            return change.getTaskInfo() != null && !change.getTaskInfo().hasParentTask();
        }
    }
}
