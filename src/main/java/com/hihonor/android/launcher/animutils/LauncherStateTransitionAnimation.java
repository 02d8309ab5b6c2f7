package com.hihonor.android.launcher.animutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.hihonor.android.launcher.GridPagedWorkspace;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Workspace;
import com.hihonor.android.launcher.drawer.AllAppsContainerView;
import com.hihonor.android.launcher.drawer.DrawerLauncher;
import com.hihonor.android.launcher.drawer.LauncherTransitionable;
import com.hihonor.android.launcher.quickstep.util.PendingAnimation;

/**
 * Transitions of the drawer home between the workspace and the all apps view: the apps view fades
 * and slides in while the workspace, the dock, the first-use guide and the page indicator fade out,
 * and back. A transition driven by the user's finger comes in as a UserControlledAnimationConfig.
 */
public class LauncherStateTransitionAnimation {
    private static final String TAG = "LauncherStateTransitionAnimation";

    private static final long DEFAULT_DURATION = 300L;

    /**
     * Set while a gesture is about to open all apps, so other animations can give way.
     */
    private static volatile boolean sIsReadyToAllApps = false;

    /**
     * A transition the user drives: the animator set whose play time follows the finger.
     */
    public static class UserControlledAnimationConfig {
        public final AnimatorSet mAnimator;
        public final boolean mIsAppsToWorkspace;

        public UserControlledAnimationConfig(AnimatorSet animator, boolean isAppsToWorkspace) {
            mAnimator = animator;
            mIsAppsToWorkspace = isAppsToWorkspace;
        }
    }

    public final DrawerLauncher mLauncher;
    public boolean mIsAnimateToAllApps;
    public boolean mIsAnimateToWorkspace;
    public boolean mIsOutAnimStarted;
    public boolean mIsShowing;
    public AnimatorSet mCurrentAnimation;
    public UserControlledAnimationConfig mUserControlledAnimation;

    public LauncherStateTransitionAnimation(DrawerLauncher launcher) {
        mLauncher = launcher;
    }

    public static boolean isReadyToAllApps() {
        return sIsReadyToAllApps;
    }

    public static void setIsReadyToAllApps(boolean isReady) {
        sIsReadyToAllApps = isReady;
    }

    public boolean isAnimateToAllApps() {
        return mIsAnimateToAllApps;
    }

    public boolean isAnimateToWorkSpace() {
        return mIsAnimateToWorkspace;
    }

    /**
     * Whether the animation out of all apps is running.
     */
    public boolean isOutAnimStarted() {
        return mIsOutAnimStarted;
    }

    /**
     * Whether all apps is shown (or on its way in).
     */
    public boolean isShowing() {
        return mIsShowing;
    }

    public void setCurrentUserControlledAnimation(UserControlledAnimationConfig config) {
        mUserControlledAnimation = config;
    }

    /**
     * Builds the transition between all apps and the workspace without starting it; the launcher's
     * onStateAnimationTransitionEnd runs when it ends.
     */
    public PendingAnimation getAppAnimation(boolean isAppsToWorkspace, long duration) {
        AnimatorSet anim = new AnimatorSet();
        anim.setDuration(duration > 0 ? duration : DEFAULT_DURATION);
        AllAppsContainerView appsView = mLauncher.getAppsView();
        float shift = appsView == null ? 0f : appsView.getHeight() * 0.1f;
        if (appsView != null) {
            appsView.setVisibility(View.VISIBLE);
            if (!isAppsToWorkspace) {
                appsView.setAlpha(0f);
                appsView.setTranslationY(shift);
            }
            anim.play(ObjectAnimator.ofFloat(appsView, View.ALPHA, isAppsToWorkspace ? 0f : 1f));
            anim.play(ObjectAnimator.ofFloat(appsView, View.TRANSLATION_Y, isAppsToWorkspace ? shift : 0f));
        }
        setHomeVisible(true);
        // from 0 back to the workspace: the alpha put back on a return of focus is not shown
        for (View view : getHomeViews()) {
            if (view != null) {
                anim.play(ObjectAnimator.ofFloat(view, View.ALPHA,
                        isAppsToWorkspace ? 0f : 1f, isAppsToWorkspace ? 1f : 0f));
            }
        }
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIsAnimateToAllApps = !isAppsToWorkspace;
                mIsAnimateToWorkspace = isAppsToWorkspace;
                mIsOutAnimStarted = isAppsToWorkspace;
                mIsShowing = !isAppsToWorkspace;
            }

            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                finishTransition(isAppsToWorkspace, true);
            }
        });
        return new PendingAnimation(anim);
    }

    /**
     * Leaves all apps for the workspace in the given state.
     */
    public void startAnimationToWorkspace(GridPagedWorkspace.State toState, boolean animated) {
        // before edit mode, in which the guide keeps itself hidden
        setHomeVisible(true);
        Workspace workspace = mLauncher.getWorkspace();
        if (workspace != null) {
            workspace.changeState(toState, animated, 0, false);
        }
        cancelCurrentAnimation();
        if (!animated) {
            mIsShowing = false;
            finishTransition(true, false);
            return;
        }
        mCurrentAnimation = getAppAnimation(true, DEFAULT_DURATION).getAimSet();
        mCurrentAnimation.start();
    }

    /**
     * Leaves all apps for the workspace in spring-loaded (edit) mode, e.g. when an app is dragged
     * out of the drawer.
     */
    public void animateToSpringLoaded(GridPagedWorkspace.State toState) {
        Logger.info(TAG + " animateToSpringLoaded " + toState);
        startAnimationToWorkspace(toState, true);
    }

    /**
     * Shows all apps at once, e.g. after a configuration change.
     */
    public void goToAllAppsWithoutAnimation(AllAppsContainerView appsView) {
        cancelCurrentAnimation();
        mIsShowing = true;
        if (appsView != null) {
            appsView.setVisibility(View.VISIBLE);
            appsView.setAlpha(1f);
            appsView.setTranslationY(0f);
        }
        showHome(false);
        mIsAnimateToAllApps = false;
        mIsAnimateToWorkspace = false;
    }

    private void cancelCurrentAnimation() {
        if (mCurrentAnimation != null) {
            mCurrentAnimation.cancel();
            mCurrentAnimation = null;
        }
        if (mUserControlledAnimation != null && mUserControlledAnimation.mAnimator != null) {
            mUserControlledAnimation.mAnimator.cancel();
        }
        mUserControlledAnimation = null;
    }

    /**
     * The views all apps hides: the pages, the dock, the first-use guide, and last the page indicator.
     */
    private View[] getHomeViews() {
        return new View[] {mLauncher.getWorkspace(), mLauncher.getHotseat(), mLauncher.getUserGuideFlipper(),
                mLauncher.getQuickNaviView()};
    }

    /**
     * All but the page indicator are hidden by visibility too, as the home's alpha is put back when
     * its window regains focus (the indicator's is not while all apps shows). Only a change is set,
     * as the guide hides itself when set visible in edit mode.
     */
    private void setHomeVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        View[] views = getHomeViews();
        for (int i = 0; i < views.length - 1; i++) {
            View view = views[i];
            if (view != null && view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    private void showHome(boolean shown) {
        for (View view : getHomeViews()) {
            if (view != null) {
                view.setAlpha(shown ? 1f : 0f);
            }
        }
        setHomeVisible(shown);
    }

    private void finishTransition(boolean toWorkspace, boolean notifyLauncher) {
        AllAppsContainerView appsView = mLauncher.getAppsView();
        if (appsView != null) {
            appsView.setVisibility(toWorkspace ? View.INVISIBLE : View.VISIBLE);
            appsView.setAlpha(toWorkspace ? 0f : 1f);
            appsView.setTranslationY(0f);
        }
        showHome(toWorkspace);
        mIsAnimateToAllApps = false;
        mIsAnimateToWorkspace = false;
        mIsOutAnimStarted = false;
        mIsShowing = !toWorkspace;
        mCurrentAnimation = null;
        mUserControlledAnimation = null;
        if (appsView instanceof LauncherTransitionable) {
            ((LauncherTransitionable) appsView).onLauncherTransitionEnd(toWorkspace);
        }
        mLauncher.onStateAnimationTransitionEnd(!toWorkspace && notifyLauncher);
    }
}
