/*
 * Shows and hides a launcher bubble tip with scale and fade animations that pivot on its arrow.
 * show() sets alpha to zero, hands the view to the base bubble at once and, one open duration
 * later, starts a scale-in from zero on an overshoot curve together with a fade to the container
 * alpha. dismiss() scales and fades out together, and only when that animation ends does it call
 * the base dismiss and remove the view from the drag layer. mIsShowing, set in show() and cleared
 * after the close animation, backs isShowing().
 */
package com.hihonor.android.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.quickstep.LowPerfAnimationHelper;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnbubble.widget.HnBubbleView;

/**
 * Bubble Tip View
 */
public class BubbleTipView extends HnBubbleView {

    // Interpolators
    public final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator() {
        // Shifts t by one so an input of 0 gives 0 and 1 gives 1; in between the curve rises
        // slightly above 1 (at 0.8 it returns about 1.006) before settling, which gives the
        // scale-in its overshoot.
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * (1.15f * t * t * t * t * t + 0.15f) + 1.0f;
        }
    };
    public final Interpolator FRICTION_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), R.interpolator.friction_curve_path);
    /**
     * Target alpha of the fade-in: fully opaque when lightweight blur is enabled, otherwise 0.9.
     */
    public final float CONTAINER_FINAL_ALPHA = LowPerfAnimationHelper.isLightWeightBlurEffectEnabled()
                                                ?
                                                1f
                                                : 0.9f;
    public final Interpolator SHARP_CURVE_INTERPOLATOR =
            AnimationUtils.loadInterpolator(Launcher.getLauncher(), R.interpolator.sharp_curve_path);
    /**
     * Set when show() passes the anchor check and cleared only after the close animation ends, so
     * isShowing() stays true while the bubble animates out.
     */
    public boolean mIsShowing;

    public BubbleTipView(Context context) {
        super(context);
    }

    public BubbleTipView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public BubbleTipView(Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        // Nothing to show without an anchor
        View anchor = getAnchorView();
        if (anchor == null) {
            return;
        }

        // The pivot sits on the arrow's edge so the bubble grows out of the arrow toward its
        // anchor.
        PointF scalePivot = getScaleAnimPivot(anchor);

        mIsShowing = true;

        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();

        setPivotX(scalePivot.x);
        setPivotY(scalePivot.y);
        ValueAnimator scaleInAnim = LauncherAnimUtils.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 0f, 1f));
        scaleInAnim.setInterpolator(OVERSHOOT_INTERPOLATOR);
        long duration = getResources().getInteger(R.integer.config_bubbleTipOpenDuration);
        scaleInAnim.setDuration(duration);
        animatorSet.play(scaleInAnim);

        // Starting at alpha 0 keeps the bubble invisible after super.show() displays it, until the
        // delayed animator set begins.
        setAlpha(0f);
        ValueAnimator alphaToFullAnim = ObjectAnimator.ofFloat(this, View.ALPHA, CONTAINER_FINAL_ALPHA);
        alphaToFullAnim.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        alphaToFullAnim.setDuration(getResources().getInteger(
                R.integer.config_bubbleTipAlphaDuration));
        animatorSet.play(alphaToFullAnim);

        // The whole set, scale and fade alike, starts one open duration after this call, while
        // super.show() below runs immediately.
        postDelayed(animatorSet::start, duration);
        super.show();
    }

    @Override
    public void dismiss() {
        // With no anchor view the pivot falls back to the top-left corner.
        PointF scalePivot = getScaleAnimPivot(getAnchorView());

        setPivotX(scalePivot.x);
        setPivotY(scalePivot.y);
        ValueAnimator scaleInAnim = LauncherAnimUtils.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(LauncherAnimUtils.SCALE_PROPERTY, 1f, 0f));
        scaleInAnim.setInterpolator(SHARP_CURVE_INTERPOLATOR);
        long duration = getResources().getInteger(R.integer.config_bubbleTipCloseDuration);
        scaleInAnim.setDuration(duration);
        AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();
        animatorSet.play(scaleInAnim);

        ValueAnimator alphaToInvisible = ObjectAnimator.ofFloat(this, View.ALPHA, 0f);
        alphaToInvisible.setInterpolator(FRICTION_CURVE_INTERPOLATOR);
        // The fade shares the scale's close duration, so both finish before the single end
        // callback runs.
        alphaToInvisible.setDuration(duration);
        animatorSet.play(alphaToInvisible);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissAfterAnimation();
            }
        });
        animatorSet.start();
    }

    /**
     * Completes a dismissal after the close animation: base dismiss, then the showing flag is
     * cleared, then the view is detached from the launcher's drag layer; with no launcher the view
     * stays attached.
     */
    public final void dismissAfterAnimation() {
        super.dismiss();
        mIsShowing = false;

        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return;
        }
        DragLayer dragLayer = launcher.getDragLayer();
        dragLayer.removeView(this);
    }

    /**
     * Computes the pivot in this view's coordinates from its measured size and arrow direction:
     * width 200, arrow offset 30 and a TOP arrow give (130, 0), and a BOTTOM arrow with height 80
     * gives (130, 80); LEFT and RIGHT put it at mid-height on the left or right edge, and any
     * other direction leaves (0, 0).
     */
    public final PointF getScaleAnimPivot(View anchorView) {
        if (anchorView == null) {
            return new PointF(0, 0);
        }

        float x = 0;
        float y = 0;
        float xCenter = getMeasuredWidth() / 2.0f;
        float yCenter = getMeasuredHeight() / 2.0f;
        HnBubbleStyle.ArrowDirection direction = getArrowDirection();
        if (direction == HnBubbleStyle.ArrowDirection.TOP) {
            x = xCenter + getArrowOffset();
        } else if (direction == HnBubbleStyle.ArrowDirection.BOTTOM) {
            x = xCenter + getArrowOffset();
            y = getMeasuredHeight();
        } else if (direction == HnBubbleStyle.ArrowDirection.LEFT) {
            y = yCenter;
        } else if (direction == HnBubbleStyle.ArrowDirection.RIGHT) {
            x = getMeasuredWidth();
            y = yCenter;
        }
        return new PointF(x, y);
    }

    /**
     * Reports the local flag instead of the base bubble's own state.
     */
    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

}
