/*
 * Serves plugin animation requests. Spring scale and drag or capsule state go straight to
 * SpringAnimationHelper and LauncherAnimUtils, while unlock checks and launch options need the
 * live Launcher. Unlock checks only answer from the launcher when its unlock manager is a
 * CircularUnlockAnimationManager; without a launcher or with another manager type they return
 * false. Launch options are built after the clicked view has been passed through CardstyleUtils
 * and its package info recorded.
 */
package com.hihonor.android.plugin.service.animation;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.animutils.SpringAnimationHelper;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.unlock.CircularUnlockAnimationManager;
import com.hihonor.android.launcher.unlock.UnlockAnimationManager;
import com.hihonor.plugin.launcher.animation.ILauncherAnimation;

import java.util.List;

public class LauncherAnimationImpl implements ILauncherAnimation {
    @Override
    public Animator clickForScaleAnim(View view, float startVale, float endVale, int spring) {
        return SpringAnimationHelper.clickForScaleAnim(view, startVale, endVale, spring);
    }

    @Override
    public void setIsDragViewAnimStart(boolean isStart) {
        LauncherAnimUtils.setIsDragViewAnimStart(isStart);
    }

    @Override
    public boolean isAnimationDoing() {
        return LauncherAnimUtils.isAnimationDoing();
    }

    @Override
    public void setCapsuleInfoAndPosition(List<String> info, float iconWidth, float iconHeight) {
        LauncherAnimUtils.setCapsuleInfoAndPosition(info, iconWidth, iconHeight);
    }

    @Override
    public boolean isInUnlockAnim(View view1, View view2) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        UnlockAnimationManager unlockAnimationManager = launcher.getUnlockAnimationManager();
        // Any other manager type, or null, fails instanceof and yields false. The ||
        // short-circuits, so view2 is not queried once view1 is found animating.
        if (unlockAnimationManager instanceof CircularUnlockAnimationManager) {
            CircularUnlockAnimationManager manager = (CircularUnlockAnimationManager) unlockAnimationManager;
            if (manager.isViewInUnlockAnimating(view1) || manager.isViewInUnlockAnimating(view2)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isViewInUnlockAnimating(View view) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        UnlockAnimationManager unlockAnimationManager = launcher.getUnlockAnimationManager();
        if (unlockAnimationManager instanceof CircularUnlockAnimationManager) {
            return ((CircularUnlockAnimationManager) unlockAnimationManager).isViewInUnlockAnimating(view);
        }
        return false;
    }

    @Override
    public Bundle getLaunchOptionsBundle(View view) {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        // clickedView may be a card in place of view, as CardstyleUtils decides, and is used only
        // to record package info. The options below are still requested for the original view, and
        // setting the package info first keeps it in place before they are built.
        View clickedView = CardstyleUtils.changeViewToCardIfNeeded(view);
        CardstyleUtils.setCardLaunchPkgInfo(clickedView);
        ActivityOptions activityOptions = launcher.getActivityLaunchOptions(view);
        // The result is null when the launcher returns no options as well as when there is no
        // launcher, so callers must handle a null bundle.
        return activityOptions == null ? null : activityOptions.toBundle();
    }
}
