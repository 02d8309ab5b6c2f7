package com.hihonor.android.launcher.quickstep.uioverrides;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.OverviewInteractionState;
import com.hihonor.android.launcher.quickstep.util.HnLauncherState;
import com.hihonor.android.launcher.quickstep.util.uioverrides.UiFactory;

/**
 * Shows or hides the navigation bar's back button with the launcher's state: hidden on the plain
 * home screen, shown where back has something to close.
 */
public class BackButtonAlphaHandler implements StateManager.StateHandler<LauncherState> {
    private final Launcher mLauncher;

    public BackButtonAlphaHandler(Launcher launcher) {
        mLauncher = launcher;
    }

    @Override
    public void setState(LauncherState state) {
        UiFactory.onLauncherStateOrFocusChanged(mLauncher, false);
    }

    @Override
    public void setStateWithAnimation(LauncherState toState, StateAnimationConfig config,
            PendingAnimation animation) {
        if (config.duration == 0 || !(toState instanceof HnLauncherState)) {
            return;
        }
        OverviewInteractionState overviewState = OverviewInteractionState.INSTANCE.get(mLauncher);
        float fromAlpha = overviewState.getBackButtonAlpha();
        float toAlpha = ((HnLauncherState) toState).isHideBackButton(mLauncher) ? 0f : 1f;
        if (Float.compare(fromAlpha, toAlpha) == 0) {
            return;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        anim.setDuration(config.duration);
        anim.addUpdateListener(valueAnimator ->
                overviewState.setBackButtonAlpha((float) valueAnimator.getAnimatedValue(), false));
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The state's rule alone may not hold at the end, e.g. a floating view opened
                // meanwhile, so the final alpha is worked out once more.
                UiFactory.onLauncherStateOrFocusChanged(mLauncher, false);
            }
        });
        animation.add(anim);
    }
}
