/*
 * Shared helpers for recents animations and for shifting bounds by the display cut-out on pad-like
 * displays. getClosingLauncherAnim uses RecentsLayoutManager.isDouble to pick between the two-row
 * click-scale animation and the single-row adjacent-page animation. getInterpolator supplies the
 * curve for the single-row case. Both offset helpers act only when the display is pad-like and the
 * notch display switch is on. isThumbnailViewLandscape and isBoundsOffsetCutOut are the tests the
 * multi-window variant relies on.
 */
package com.hihonor.android.launcher.quickstep.doublerecentsview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;
import android.view.animation.Interpolator;

import com.android.systemui.shared.recents.model.ThumbnailData;
import com.hihonor.android.launcher.HnNotchUtils;
import com.hihonor.android.launcher.animutils.OverviewAnimUtils;
import com.hihonor.android.launcher.extension.quickstep.views.HnRecentsView;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.quickstep.util.Interpolators;
import com.hihonor.android.launcher.quickstep.util.rotation.DisplayRotationListener;
import com.hihonor.android.launcher.quickstep.views.HnTaskView;
import com.hihonor.android.launcher.utils.RoPropConstant;

/**
 * @className RecentsViewAnimationUtil
 * @description: 最近任务列表视图动画公共类
 * 用于获取一些通用的视图动画，例如启动Launcher时关闭最近任务列表动画
 */
public class RecentsViewAnimationUtil {
    public static Interpolator getInterpolator() {
        Interpolator interpolator;
        // && binds before ||, so a pad-like foldable gets the pad curve in any rotation, while a
        // tablet gets it only when not in portrait.
        if (RoPropConstant.IS_TABLET && !DisplayRotationListener.isPortrait()
            || FoldDeviceManager.isDisplayLikePad()) {
            interpolator = Interpolators.TOUCH_RESPONSE_INTERPOLATOR_BS_PAD;
        } else {
            interpolator = Interpolators.TOUCH_RESPONSE_INTERPOLATOR_BS;
        }
        return interpolator;
    }

    public static Animator getClosingLauncherAnim(HnTaskView taskView, AnimatorSet tsm, HnRecentsView recentsView,
            long duration) {
        // A null view yields an empty, unstarted AnimatorSet rather than null.
        Animator anim = new AnimatorSet();
        if (recentsView == null) {
            return anim;
        }
        if (RecentsLayoutManager.isDouble()) {
            // The two-row path uses the fixed click duration and ignores the duration argument;
            // the scale runs from 1 to OverviewAnimUtils.sFromScale.
            long animationDuration = OverviewAnimUtils.sDurationClickAnim;
            DoubleRecentsViewAnimationUtil.startClickScaleAnim(recentsView,
                    new float[]{1f, OverviewAnimUtils.sFromScale},
                    (AnimatorSet) anim, new float[]{1f, 0f});
            anim.setDuration(animationDuration);
        } else {
            //单排模式动画逻辑
            anim = recentsView.createAdjacentPageAnimForTaskLaunch(taskView, tsm);
            // The adjacent-page animation replaces the empty set and takes the caller's duration.
            anim.setInterpolator(getInterpolator());
            anim.setDuration(duration);
        }
        return anim;
    }

    public static void offsetCutOut(Rect bounds, Context context) {
        if (context == null || bounds == null) {
            return;
        }
        // Only pad-like displays in orientation 0 shift the bounds.
        if (FoldDeviceManager.isDisplayLikePad()
                && DisplayRotationListener.getCurrentActivityInfoOrientation() == 0) {
            HnNotchUtils notchUtils = HnNotchUtils.getInstance(context);
            if (notchUtils.isDisplayNotchSwitchOpen()) {
                // A non-positive left width is treated as not yet loaded, so the notch config is
                // re-read once; if the width is still not positive, the bounds stay where they
                // are.
                if (notchUtils.getLeftNotchWidth() <= 0) {
                    notchUtils.initConfig(context);
                }
                int leftCutOutWidth = notchUtils.getLeftNotchWidth();
                if (leftCutOutWidth > 0) {
                    // Shifts the bounds right by the cut-out width, keeping their size.
                    bounds.offset(leftCutOutWidth, 0);
                }
            }
        }
    }

    public static void offsetCutOutForMultiWindow(ThumbnailData thumbnailData, boolean checkOffset,
            int rightCutOutWidth, Context context, int leftCutOutWidth) {
        if (!FoldDeviceManager.isDisplayLikePad()) {
            return;
        }
        if (thumbnailData == null || context == null
                || thumbnailData.bounds == null || thumbnailData.thumbnail == null) {
            return;
        }
        // Only thumbnails captured at 90 or 270 degrees are checked.
        if (checkOffset && isThumbnailViewLandscape(thumbnailData)) {
            Rect rect = thumbnailData.bounds;
            boolean isOffset = isBoundsOffsetCutOut(rect, leftCutOutWidth, rightCutOutWidth);
            if (isOffset && HnNotchUtils.getInstance(context).isDisplayNotchSwitchOpen()) {
                // The shift is by leftCutOutWidth even when the match was on the right edge.
                thumbnailData.bounds.offset(-leftCutOutWidth, 0);
            }
        }
    }

    public static boolean isThumbnailViewLandscape(ThumbnailData thumbnailData) {
        return thumbnailData.rotation == Surface.ROTATION_90
                || thumbnailData.rotation == Surface.ROTATION_270;
    }

    public static boolean isBoundsOffsetCutOut(Rect rect, int leftCutOutWidth, int rightCutOutWidth) {
        // Exact equality: bounds one pixel off either edge do not match.
        return rect.left == leftCutOutWidth || rect.right == rightCutOutWidth;
    }
}
