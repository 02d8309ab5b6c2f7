/*
 * Links the gesture code to the launcher: it names the launcher's background and home states for
 * the base class, hands out the running launcher instance, and supplies the recents fade-in used
 * when the background-to-overview animation is built.
 */
package com.android.quickstep;

import android.view.View;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.PendingAnimation;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;

/**
 * The launcher as the activity that shows home and recents.
 */
public class LauncherActivityInterface extends BaseActivityInterface<LauncherState, Launcher> {
    public LauncherActivityInterface() {
        // BACKGROUND_APP and NORMAL are what the base class compares against in isInLiveTileMode
        // and enters on prepare and on reaching home.
        super(LauncherState.BACKGROUND_APP, HnLauncherState.NORMAL);
    }

    @Override
    public Launcher getCreatedActivity() {
        // May be null when no launcher exists; the base class checks for that before each use.
        return Launcher.getLauncher();
    }

    /**
     * The recents view fades in over the app.
     */
    @Override
    protected void createBackgroundToOverviewAnim(Launcher launcher, PendingAnimation anim) {
        View panel = launcher.getRecentOverviewPanel();
        // If the panel is absent or not a RecentsView nothing is added and the animation stays
        // empty.
        if (panel instanceof RecentsView) {
            anim.setFloat((RecentsView) panel, RecentsView.CONTENT_ALPHA, 1f, Interpolators.LINEAR);
        }
    }
}
