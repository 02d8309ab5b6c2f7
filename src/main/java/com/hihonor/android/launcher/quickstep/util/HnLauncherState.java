package com.hihonor.android.launcher.quickstep.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.states.StateAnimationConfig;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.quickstep.util.uioverrides.HnOverviewState;

/**
 * The launcher's own states: the home screen, the home screen pushed back a little and the recents
 * panel. The background-app state is the base class's {@link LauncherState#BACKGROUND_APP}. Each
 * state also carries the per-transition flags that the recents view state controller reads and
 * clears after one transition.
 */
public class HnLauncherState extends LauncherState {
    /**
     * Workspace scale of the states in which the home screen sits behind something.
     */
    public static final float SCALED_WORKSPACE_SCALE = 0.9f;

    public static final HnLauncherState NORMAL = new HnLauncherState(NORMAL_STATE_ORDINAL);

    public static final HnLauncherState OVERVIEW = new HnOverviewState(OVERVIEW_STATE_ORDINAL);

    public static final HnLauncherState NORMAL_SCALE = new HnLauncherState(NORMAL_SCALE_STATE_ORDINAL) {
        @Override
        public ScaleAndTranslation getWorkspaceScaleAndTranslation(Launcher launcher) {
            return new ScaleAndTranslation(SCALED_WORKSPACE_SCALE, 0, 0);
        }
    };

    private static final String TAG = "HnLauncherState ";

    public boolean mIsShouldDoAnimation;
    public boolean mIsFromThreeKeyNavigation;

    public HnLauncherState(int id) {
        super(id);
    }

    public HnLauncherState(int id, int flags) {
        super(id, flags);
    }

    /**
     * Makes an overview-like state (recents panel shown, workspace not reachable) of this type.
     * {@link LauncherState#QUICK_SWITCH_FROM_HOME} and {@link LauncherState#BACKGROUND_APP} are
     * meant to be made here, so that the recents controllers, which act only on HnLauncherState
     * targets, handle them. It reads no static field of this class, so LauncherState may call it
     * while the classes are still being initialised.
     *
     * @param id the state's ordinal
     * @param flags further flags
     * @return the state
     */
    public static HnLauncherState newOverviewLikeState(int id, int flags) {
        return new HnLauncherState(id, flags | FLAG_OVERVIEW_UI | FLAG_WORKSPACE_INACCESSIBLE);
    }

    /**
     * The navigation bar's back button has nothing to close on the plain home screen, so it is
     * hidden there; it stays for overview states, edit mode and the open app drawer.
     *
     * @param launcher the launcher
     * @return true if the back button is hidden in this state
     */
    public boolean isHideBackButton(Launcher launcher) {
        return !overviewUi && launcher != null && !launcher.isInEditMode() && !launcher.isAppsViewVisible();
    }

    /**
     * Lets a state run its own recents view animation in place of the controller's.
     *
     * @param animation the state animation being built
     * @param config the animation config
     * @return true if the state added its own animation, so the controller adds none
     */
    public boolean processStateInRecentAnimation(PendingAnimation animation, StateAnimationConfig config) {
        return false;
    }

    public void setDoAnimation(boolean isShouldDoAnimation) {
        mIsShouldDoAnimation = isShouldDoAnimation;
    }

    public boolean isShouldDoAnimation() {
        return mIsShouldDoAnimation;
    }

    public void setFromThreeKeyNavigation(boolean isFromThreeKeyNavigation) {
        mIsFromThreeKeyNavigation = isFromThreeKeyNavigation;
    }

    public boolean getFromThreeKeyNavigation() {
        return mIsFromThreeKeyNavigation;
    }

    /**
     * Brings the recents view to this state's overview scale and translation: animated over the
     * transition duration when the state is marked to animate, at once otherwise.
     *
     * @param recentsView the recents view
     */
    public void doAnimationForRecentsView(View recentsView) {
        if (recentsView == null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn(TAG + "doAnimationForRecentsView launcher is null");
            return;
        }
        ScaleAndTranslation target = getOverviewScaleAndTranslation(launcher);
        if (!mIsShouldDoAnimation) {
            recentsView.setScaleX(target.scale);
            recentsView.setScaleY(target.scale);
            recentsView.setTranslationX(target.translationX);
            recentsView.setTranslationY(target.translationY);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(recentsView, View.SCALE_X, target.scale),
                ObjectAnimator.ofFloat(recentsView, View.SCALE_Y, target.scale),
                ObjectAnimator.ofFloat(recentsView, View.TRANSLATION_X, target.translationX),
                ObjectAnimator.ofFloat(recentsView, View.TRANSLATION_Y, target.translationY));
        set.setDuration(getTransitionDuration(launcher, true));
        set.setInterpolator(Interpolators.DEACCEL);
        set.start();
    }
}
