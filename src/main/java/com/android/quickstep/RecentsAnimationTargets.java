/*
 * Holds the windows that a recents animation hands to the launcher, turning null arrays into empty
 * ones so callers can loop over them without checks. The constructor keeps every app window in
 * unfilteredApps and copies only the closing ones into apps. hasTargets and findTask both look at
 * the unfiltered list, so a window that is not closing still counts for them.
 */
package com.android.quickstep;

import android.graphics.Rect;
import android.view.RemoteAnimationTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * The windows of a recents animation: the app windows leaving (apps), all app windows
 * (unfilteredApps), the wallpapers and the other windows.
 */
public class RecentsAnimationTargets {
    public final RemoteAnimationTarget[] unfilteredApps;

    public final RemoteAnimationTarget[] apps;

    public final RemoteAnimationTarget[] wallpapers;

    public final RemoteAnimationTarget[] nonApps;

    public final Rect homeContentInsets;

    public final Rect minimizedHomeBounds;

    public RecentsAnimationTargets(RemoteAnimationTarget[] apps, RemoteAnimationTarget[] wallpapers,
            RemoteAnimationTarget[] nonApps, Rect homeContentInsets, Rect minimizedHomeBounds) {
        this.unfilteredApps = apps == null ? new RemoteAnimationTarget[0] : apps;
        List<RemoteAnimationTarget> closing = new ArrayList<>();
        for (RemoteAnimationTarget target : unfilteredApps) {
            // Only windows leaving the screen count as apps: for example, three app windows with
            // one of them closing give an unfilteredApps of length three and an apps of length
            // one.
            if (target.mode == RemoteAnimationTarget.MODE_CLOSING) {
                closing.add(target);
            }
        }
        this.apps = closing.toArray(new RemoteAnimationTarget[0]);
        this.wallpapers = wallpapers == null ? new RemoteAnimationTarget[0] : wallpapers;
        this.nonApps = nonApps == null ? new RemoteAnimationTarget[0] : nonApps;
        this.homeContentInsets = homeContentInsets;
        this.minimizedHomeBounds = minimizedHomeBounds;
    }

    public RemoteAnimationTarget[] getApps() {
        return apps;
    }

    public boolean hasTargets() {
        return unfilteredApps.length != 0;
    }

    /**
     * The app window of the task, or null.
     *
     * @param taskId the task id
     * @return the window
     */
    public RemoteAnimationTarget findTask(int taskId) {
        // Returns the first window with a matching task id, even when that window is not closing.
        for (RemoteAnimationTarget target : unfilteredApps) {
            if (target.taskId == taskId) {
                return target;
            }
        }
        return null;
    }
}
