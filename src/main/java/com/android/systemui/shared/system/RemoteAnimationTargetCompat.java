package com.android.systemui.shared.system;

import android.util.ArrayMap;
import android.view.RemoteAnimationTarget;
import android.view.SurfaceControl;
import android.window.TransitionInfo;

import com.android.wm.shell.util.TransitionUtil;

import java.util.ArrayList;
import java.util.function.Predicate;

/**
 * Turns the changes of a shell transition into remote animation targets.
 */
public class RemoteAnimationTargetCompat {
    private RemoteAnimationTargetCompat() {
    }

    /**
     * The app (leaf task) targets of the transition.
     */
    public static RemoteAnimationTarget[] wrapApps(TransitionInfo info, SurfaceControl.Transaction t,
            ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        return wrap(info, t, leashMap, new TransitionUtil.LeafTaskFilter());
    }

    /**
     * The non-app targets of the transition: the wallpapers, or the other non-task windows.
     *
     * @param wallpapers whether the wallpapers are wanted
     */
    public static RemoteAnimationTarget[] wrapNonApps(TransitionInfo info, boolean wallpapers,
            SurfaceControl.Transaction t, ArrayMap<SurfaceControl, SurfaceControl> leashMap) {
        return wrap(info, t, leashMap, change -> change.getTaskInfo() == null
                && ((change.getFlags() & TransitionInfo.FLAG_IS_WALLPAPER) != 0) == wallpapers);
    }

    private static RemoteAnimationTarget[] wrap(TransitionInfo info, SurfaceControl.Transaction t,
            ArrayMap<SurfaceControl, SurfaceControl> leashMap,
            Predicate<TransitionInfo.Change> filter) {
        ArrayList<RemoteAnimationTarget> out = new ArrayList<>();
        for (int i = 0; i < info.getChanges().size(); i++) {
            TransitionInfo.Change change = info.getChanges().get(i);
            if (TransitionUtil.isOrderOnly(change) || !filter.test(change)) {
                continue;
            }
            out.add(TransitionUtil.newTarget(change, info.getChanges().size() - i, info, t,
                    leashMap));
        }
        return out.toArray(new RemoteAnimationTarget[0]);
    }
}
