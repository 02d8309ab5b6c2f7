package com.hihonor.uikit.hnmanualstackview.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * HnStackViewAnimationUtils
 *
 */
public class HnStackViewAnimationUtils {
    /**
     * All members are static. Every factory returns an animator that has not been started, and the
     * caller starts it or combines it.
     */
    private static final String TAG = "HnStackViewAnimationUtils";

    /**
     * INVALID_ANIMATOR lies outside both id groups, 1 to 6 and 21 to 24.
     */
    public static final int INVALID_ANIMATOR = -1;

    public static final int DESTORY_STACK_VIEW_ANIMATOR = 1;
    public static final int UPDATE_STACKVIEW_ANIMATOR = 2;
    public static final int TOUCH_VIEW_ANIMATOR = 3;
    public static final int TOUCH_VIEW_MOVE_ANIMATOR = 4;
    public static final int OPEN_ANIMATION_ANIMATOR = 5;
    public static final int AUTO_SLIDE_UP_ANIMATOR = 6;

    public static final int UPDATE_VIEW_AT_TOP_ANIMATOR = 21;
    public static final int UPDATE_VIEW_FROM_LEFT_ANIMATOR = 22;
    public static final int UPDATE_VIEW_QUIET_ANIMATOR = 23;
    public static final int UPDATE_VIEW_AT_TOP_DISAPPEAR_ANIMATOR = 24;

    public static final int CARD_UPDATE_DEFAULT = 0;
    public static final int CARD_UPDATE_ADD = 1;
    public static final int CARD_UPDATE_ADD_LEFT = 2;
    public static final int CARD_UPDATE_TOP = 3;

    public static final int OPEN_STATE_ANIMATE_INSERT = 0;
    public static final int OPEN_STATE_ANIMATE_REMOVE = 1;

    public static final int ANIMATE_START = 0;
    public static final int ANIMATE_END = 1;

    private static final float MIN_ALPHA = 0.0f;
    private static final float MAX_ALPHA = 1.0f;

    /**
     * Get card view transparency animation.
     *
     * @param view        view
     * @param fromAlpha       fromAlpha
     * @param toAlpha         toAlpha
     * @param duration        duration
     * @param startDelay      startDelay
     * @param interpolator    interpolator
     * @return The transparency animation
     */
    public static ValueAnimator getCardTranparencyAnimator(View view, float fromAlpha,
                                                           float toAlpha, long duration, long startDelay,
                                                           Interpolator interpolator) {
        // With a null view the animator is returned bare, with no listeners, interpolator,
        // duration or delay, so starting it drives nothing.
        ValueAnimator animator = ValueAnimator.ofFloat(fromAlpha, toAlpha);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new AlphaValueListener(view));
        animator.addListener(new AlphaRangeListener(view, fromAlpha, toAlpha));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Get card view Scale animation.
     *
     * @param view        view
     * @param fromScale       fromScale
     * @param toScale         toScale
     * @param duration        duration
     * @param startDelay      startDelay
     * @param interpolator     interpolator
     * @return The scale animation
     */
    public static ValueAnimator getCardScaleAnimator(View view, float fromScale,
                                                     float toScale, long duration,
                                                     long startDelay, Interpolator interpolator) {
        // A null view gets the bare animator, as in the alpha factory.
        ValueAnimator animator = ValueAnimator.ofFloat(fromScale, toScale);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new CardScaleUpdateListener(view));
        animator.addListener(new ScaleRangeListener(view, fromScale, toScale));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Get card translate Y animation.
     *
     * @param view        view
     * @param fromTrans       fromTrans
     * @param toTrans         toTrans
     * @param duration        duration
     * @param startDelay      startDelay
     * @param interpolator     interpolator
     * @return The translate Y animation
     */
    public static ValueAnimator getCardTranslateYAnimator(View view, float fromTrans, float toTrans,
                                                          long duration, long startDelay, Interpolator interpolator) {
        // The animator runs a 0-to-1 fraction, and the listener gets the start and the distance
        // instead. Example: fromTrans -24 and toTrans 0 pass start -24 and distance 24.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new TranslationYUpdateListener(view, fromTrans, toTrans - fromTrans));
        animator.addListener(new TranslationYRangeListener(view, fromTrans, toTrans));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Get card translate animation.
     *
     * @param view        view
     * @param fromTrans       fromTrans
     * @param toTrans         toTrans
     * @param duration        duration
     * @param startDelay      startDelay
     * @param interpolator    interpolator
     * @return The translate animation
     */
    public static ValueAnimator getCardTranslateXAnimator(View view, float fromTrans, float toTrans,
                                                          long duration, long startDelay, Interpolator interpolator) {
        // This uses the same fraction scheme as the Y version, with start fromTrans and distance
        // toTrans - fromTrans.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (view == null) {
            return animator;
        }

        animator.addUpdateListener(new TranslationXUpdateListener(view, fromTrans, toTrans - fromTrans));
        animator.addListener(new TranslationXRangeListener(view, fromTrans, toTrans));
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Recommend btn appear animator set.
     *
     * @param view view
     * @return the result to the recommend btn appear
     */
    public static AnimatorSet getRecommendBtnAppear(View view) {
        // Alpha 0 to 1 and scale 0.6 to 1 share one 150 ms duration and curve, so both finish
        // together.
        AnimatorSet recommendBtnAppearAnimatorSet = new AnimatorSet();
        long duration = 150;
        long startDelay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        Animator transparencyAnimator =
                getCardTranparencyAnimator(view, 0f, 1f, duration, startDelay, interpolator);
        Animator scaleAnimator =
                getCardScaleAnimator(view, 0.6f,1f, duration, startDelay, interpolator);
        recommendBtnAppearAnimatorSet.playTogether(transparencyAnimator, scaleAnimator);
        return recommendBtnAppearAnimatorSet;
    }

    /**
     * Recommend btn disappear animator set.
     *
     * @param view view
     * @return the result to the recommend btn disappear
     */
    public static AnimatorSet getRecommendBtnDisappear(View view) {
        AnimatorSet recommendBtnDisappearAnimatorSet = new AnimatorSet();
        long duration = 150;
        long startDelay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFastOutSlowInInterpolator();
        // The fade starts from getViewAlpha, not a fixed 1, so it begins at the current value. For
        // a LinearLayout at alpha 0.5 that start is 0.5 * 0.6 = 0.3.
        Animator transparencyAnimator =
                getCardTranparencyAnimator(view, HnStackViewUtils.getViewAlpha(view), 0f,
                        duration, startDelay, interpolator);
        Animator scaleAnimator =
                getCardScaleAnimator(view, 1f, 0.6f, duration, startDelay, interpolator);
        recommendBtnDisappearAnimatorSet.playTogether(transparencyAnimator, scaleAnimator);
        return recommendBtnDisappearAnimatorSet;
    }

    /**
     * The last card view swap to the top animator set.
     *
     * @param midView        midView
     * @param topView        topView
     * @return The animation for last card view swap to the top
     */
    public static AnimatorSet getTopAndMiddleTransparencyAnimator(View midView, View topView) {
        // Crossfade: midView goes 1 to 0 and topView 0 to 1 with the same duration and curve, so
        // the two animated values sum to 1 on every frame.
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 500;
        long startDelay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFrictionInterpolator();
        Animator midTransparencyAnimator =
                getCardTranparencyAnimator(midView, 1f, 0f, duration, startDelay, interpolator);
        Animator topTransparencyAnimator =
                getCardTranparencyAnimator(topView, 0f, 1f, duration, startDelay, interpolator);
        animatorSet.playTogether(midTransparencyAnimator, topTransparencyAnimator);
        return animatorSet;
    }

    /**
     * Add one top item animator set.
     *
     * @param newTopView        newTopView
     * @param viewMargin        viewMargin
     * @return the result to add one top item
     */
    public static AnimatorSet getAddOneTopItemAnimator(View newTopView, int viewMargin) {
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 500;
        long delay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFrictionInterpolator();
        // The translation runs 500 ms while the fade below is cut to 200 ms. The set finishes with
        // the longer one, at 500 ms.
        Animator translateAnimator =
                getCardTranslateYAnimator(newTopView, -viewMargin, 0, duration, delay, interpolator);

        duration = 200;
        Animator transparencyAnimator =
                getCardTranparencyAnimator(newTopView, 0f, 1f, duration, delay, interpolator);
        // This is a zero-length scale from 1 to 1, so its listeners only ever receive 1.
        Animator scaleXAnimator = getCardScaleAnimator(newTopView, 1f, 1f, 0, 0, interpolator);
        animatorSet.playTogether(translateAnimator, transparencyAnimator, scaleXAnimator);

        return animatorSet;
    }

    /**
     * Add one mid item animator set.
     *
     * @param midView        midView
     * @return the result to add one mid item
     */
    public static AnimatorSet getAddOneMiddleItemAnimator(View midView) {
        // The mid card fades out and shrinks from 1 to 0.9 over the same 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 500;
        long delay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createSharpCurveInterpolator();
        Animator transparencyAnimator =
                getCardTranparencyAnimator(midView, 1f, 0f, duration, delay, interpolator);
        Animator scaleXAnimator =
                getCardScaleAnimator(midView, 1f, 0.9f, duration, delay, interpolator);
        animatorSet.playTogether(transparencyAnimator, scaleXAnimator);
        return animatorSet;
    }

    /**
     * get top item exit transparency animator.
     *
     * @param view        view
     * @return the result to top item exit transparency
     */
    public static ValueAnimator getTopItemExitTransparencyAnimator(View view) {
        // Alpha goes through ViewAlphaUpdateListener, straight to the view without setViewAlpha's
        // clamp. A 100 ms delay plus 400 ms ends it at 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new ViewAlphaUpdateListener(view));
        animator.addListener(new AlphaRestoreListener(view));
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(400);
        animator.setStartDelay(100);
        return animator;
    }

    /**
     * get top item exit scale animator.
     *
     * @param view        view
     * @return the result to top item exit scale
     */
    public static ValueAnimator getTopItemExitScaleAnimator(View view) {
        // This grows the card from 1 to 1.05 in 600 ms with no delay.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.05f);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new ViewScaleUpdateListener(view));
        animator.addListener(new ScaleBounceListener(view));
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(600);
        return animator;
    }

    /**
     * the top 2 animator set.
     *
     * @param topView        topView
     * @param viewMargin        viewMargin
     * @return the result to top 2s animator set
     */
    public static AnimatorSet getTopItemEnterAnimator(View topView, int viewMargin) {
        // topView is dereferenced below with no null check, so it must not be null.
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 500;
        long delay = 100;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFrictionInterpolator();
        // The start offset is set now because the translation waits 100 ms. Without this the card
        // would stay at its current translation until then.
        topView.setTranslationY(-viewMargin);
        Animator translateAnimator =
                getCardTranslateYAnimator(topView, -viewMargin, 0, duration, delay, interpolator);

        // The fade runs from 0 to 200 ms and the slide from 100 to 600 ms, so the set ends at 600
        // ms.
        duration = 200;
        delay = 0;
        Animator transparencyAnimator =
                getCardTranparencyAnimator(topView, MIN_ALPHA, MAX_ALPHA, duration, delay, interpolator);
        animatorSet.playTogether(translateAnimator, transparencyAnimator);
        return animatorSet;
    }

    /**
     * the top 2 disappear animator set.
     *
     * @param topView        topView
     * @return the result to top 2 disappear
     */
    public static AnimatorSet getTopItemDisappear(View topView) {
        // topView must not be null, because its scale is read directly. The scale grows from its
        // current value to 1.05 over 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 500;
        long delay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFrictionInterpolator();
        Animator translateAnimator = getCardScaleAnimator(topView, topView.getScaleX(), 1.05f,
                    duration, delay, interpolator);

        // The fade is delayed 100 ms and lasts 400 ms, so it ends at 500 ms together with the
        // scale.
        duration = 400;
        delay = 100;
        Animator transparencyAnimator =
                getCardTranparencyAnimator(topView, HnStackViewUtils.getViewAlpha(topView), MIN_ALPHA,
                        duration, delay, interpolator);
        animatorSet.playTogether(translateAnimator, transparencyAnimator);
        return animatorSet;
    }

    /**
     * the mid 2 appear animator set.
     *
     * @param midView        midView
     * @return the result to mid2 appear
     */
    public static AnimatorSet getMidItemAppear(View midView) {
        // midView must not be null, because its scale is read directly. Alpha and scale both
        // return to 1 from their current values over 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        long duration = 500;
        long delay = 0;
        Interpolator interpolator =
                HnInterpolatorBuilder.createFrictionInterpolator();
        Animator transparencyAnimator = getCardTranparencyAnimator(midView, HnStackViewUtils.getViewAlpha(midView),
                    MAX_ALPHA, duration, delay, interpolator);
        Animator scaleXAnimator = getCardScaleAnimator(midView, midView.getScaleX(), 1f,
                    duration, delay, interpolator);
        animatorSet.playTogether(transparencyAnimator, scaleXAnimator);
        return animatorSet;
    }

    /**
     * get mid item exit transparency animator.
     *
     * @param view        view
     * @return the result to mid item exit transparency
     */
    public static ValueAnimator getMiddleItemExitTransparencyAnimator(View view) {
        // The fade starts at 0.6, not 1. It runs linearly for 350 ms after a 300 ms delay, ending
        // at 650 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 0.0f);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new FadeAlphaUpdateListener(view));
        animator.addListener(new AlphaFadeListener(view));
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(350);
        animator.setStartDelay(300);
        return animator;
    }

    /**
     * set card view transparency animation
     *
     * @param view        view
     * @return The animation of card view transparency
     */
    private static ValueAnimator createAlphaFadeInAnimator(View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 0.6f);
        valueAnimator.addUpdateListener(new DimAlphaUpdateListener(view));
        valueAnimator.addListener(new DimFadeListener(view));
        valueAnimator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.setStartDelay(400);
        return valueAnimator;
    }

    /**
     * set card view transparency animation
     *
     * @param view        view
     * @return The animation of card view transparency
     */
    private static ValueAnimator createLinearFadeInAnimator(View view) {
        // This fades from 0 to 0.6 linearly, running from 150 ms to 450 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 0.6f);
        valueAnimator.addUpdateListener(new AlphaSimpleListener(view));
        valueAnimator.addListener(new DimFadeOutListener(view));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.setStartDelay(150);
        return valueAnimator;
    }

    /**
     * set card view scale animation
     *
     * @param view view
     * @return the result to scale of card view
     */
    private static ValueAnimator createScaleDownAnimator(View view) {
        // A null view gets the bare animator. Scale goes from 1 to 0.9 over 600 ms, and
        // ScaleDownListener pins the same endpoints.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0.9f);
        if (view == null) {
            return valueAnimator;
        }
        valueAnimator.addUpdateListener(new ScaleValueListener(view));
        valueAnimator.addListener(new ScaleDownListener(view));
        valueAnimator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        valueAnimator.setDuration(600);
        valueAnimator.setStartDelay(0);
        return valueAnimator;
    }

    /**
     * get mid item enter animator set
     *
     * @param midView midView
     * @return the result to mid item enter animator
     */
    public static AnimatorSet getMiddleItemEnterAnimator(View midView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The fade ends at 450 ms and the scale at 600 ms, so the set lasts 600 ms.
        animatorSet.playTogether(createLinearFadeInAnimator(midView), createScaleDownAnimator(midView));
        return animatorSet;
    }

    /**
     * get mid item exit scale animator
     *
     * @param view view
     * @return the result to mid item exit scale animator
     */
    public static ValueAnimator getMiddleItemExitScaleAnimator(View view) {
        // This reverses createScaleDownAnimator: 0.9 back to 1 over 600 ms after a 300 ms delay,
        // ending at 900 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.9f, 1.0f);
        if (view == null) {
            return animator;
        }
        animator.addUpdateListener(new ScaleUpdateListener(view));
        animator.addListener(new ScaleRestoreListener(view));
        animator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        animator.setDuration(600);
        animator.setStartDelay(300);
        return animator;
    }

    /**
     * set card view scale animation
     *
     * @param view        view
     * @return The animation of card view Scale
     */
    private static ValueAnimator createScaleRestoreAnimator(View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.9f, 1.0f);
        valueAnimator.addUpdateListener(new ScaleCheckedListener(view));
        valueAnimator.addListener(new PressScaleListener(view));
        valueAnimator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        valueAnimator.setDuration(500);
        valueAnimator.setStartDelay(300);
        return valueAnimator;
    }

    /**
     * set card view scale animation
     *
     * @param view        view
     * @return The animation of card view Scale
     */
    private static ValueAnimator createFadeScaleInAnimator(View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.6f, 1f);
        valueAnimator.addUpdateListener(new AlphaCheckedListener(view));
        valueAnimator.addListener(new FadeInListener(view));
        valueAnimator.setInterpolator(HnInterpolatorBuilder.createSharpCurveInterpolator());
        valueAnimator.setDuration(250);
        valueAnimator.setStartDelay(300);
        return valueAnimator;
    }

    /**
     * The class holds only static members and cannot be instantiated from outside.
     */
    private HnStackViewAnimationUtils() {
    }
}
