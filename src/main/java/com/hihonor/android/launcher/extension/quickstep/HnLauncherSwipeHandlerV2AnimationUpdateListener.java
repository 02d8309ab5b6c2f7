/*
 * Adapts a ValueAnimator update callback to a swipe-handler routine that needs many fixed values.
 * The constructor stores a handler, eight floats, a reverse-start animation info, a Rect, two
 * RectFs and a Launcher. On each frame, onAnimationUpdate passes all of them, followed by the
 * animator, to a static method on HnLauncherSwipeHandlerV2.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.quickstep.breakanim.GestureAnimationController;

/**
 * 实现AnimatorUpdateListener，将动画更新转发给HnLauncherSwipeHandlerV2.
 */
public final class HnLauncherSwipeHandlerV2AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Every field is final and assigned once, so each update call receives the same arguments; the
     * Rect and RectF fields keep the references passed in, so changes made to those objects
     * elsewhere show up here.
     */
    private final HnLauncherSwipeHandlerV2 handler;

    private final float value1;

    private final float value2;

    private final float value3;

    private final GestureAnimationController.ReverseStartAnimationInfo info;

    private final float value4;

    private final float value5;

    private final float value6;

    private final float value7;

    private final Rect rect;

    private final RectF rectF1;

    private final RectF rectF2;

    private final float value8;

    private final Launcher launcher;

    public HnLauncherSwipeHandlerV2AnimationUpdateListener(HnLauncherSwipeHandlerV2 handler,
            float value1, float value2, float value3, GestureAnimationController
            .ReverseStartAnimationInfo info, float value4, float value5, float value6, float value7,
            Rect rect, RectF rectF1, RectF rectF2, float value8, Launcher launcher) {
        this.handler = handler;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.info = info;
        this.value4 = value4;
        this.value5 = value5;
        this.value6 = value6;
        this.value7 = value7;
        this.rect = rect;
        this.rectF1 = rectF1;
        this.rectF2 = rectF2;
        this.value8 = value8;
        this.launcher = launcher;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Arguments follow constructor order with the animator last; that order must stay matched
        // to the static method's parameter list.
        HnLauncherSwipeHandlerV2.$r8$lambda$8_0w82K3AfPSjPWkr5Nj7UZY0Gk(this.handler, this.value1,
                this.value2, this.value3, this.info, this.value4, this.value5, this.value6,
                this.value7, this.rect, this.rectF1, this.rectF2, this.value8, this.launcher,
                animation);
    }
}
