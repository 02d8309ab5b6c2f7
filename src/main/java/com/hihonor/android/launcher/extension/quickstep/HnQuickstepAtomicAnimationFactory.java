/*
 * Builds Recents state-element animators by index. Index 0 animates recents content alpha, and
 * index 1 with at least two values springs the adjacent-page horizontal offset. Any other index,
 * or index 1 with fewer values, gets a spring translationX animator on the panel.
 */
package com.hihonor.android.launcher.extension.quickstep;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.android.launcher3.anim.AnimationSuccessListener;
import com.android.launcher3.uioverrides.states.QuickstepAtomicAnimationFactory;
import com.android.quickstep.views.RecentsView;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.animutils.LauncherAnimUtils;
import com.hihonor.android.launcher.quickstep.anim.SpringAnimatorParams;
import com.hihonor.android.launcher.quickstep.anim.SpringObjectAnimator;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

public class HnQuickstepAtomicAnimationFactory extends QuickstepAtomicAnimationFactory {
    /**
     * Offsets are multiplied by this before animating and divided back each frame, so 0.3 animates
     * as 300. It also sets the spring's distance argument whatever the real range is.
     */
    public static int MAGNIFICATION = 1000;

    public HnQuickstepAtomicAnimationFactory(Launcher l) {
        super(l);
    }

    @Override
    public Animator createStateElementAnimation(int index, float... values) {
        RecentsView rv = (RecentsView) mActivity.getRecentOverviewPanel();
        switch (index) {
            case 0:
                return ObjectAnimator.ofFloat((RecentsView) mActivity.getRecentOverviewPanel()
                        , RecentsView.CONTENT_ALPHA, values);
            case 1:
                // Index 1 needs a start and an end; any extra values are ignored.
                if (values != null && values.length >= 2) {
                    return getTransSpringAnimator(rv, values[0], values[1]);
                } else {
                    return getDefaultAnimator(rv, values);
                }
            default:
                return getDefaultAnimator(rv, values);
        }
    }

    public final Animator getTransSpringAnimator(RecentsView rv, float startTrans, float endTrans) {
        // Scaling up gives the spring interpolator a larger numeric range to work on; every update
        // divides by the same factor to restore the real offset.
        float[] transValues = new float[] {startTrans * MAGNIFICATION, endTrans * MAGNIFICATION};
        final ValueAnimator transAnim = ValueAnimator.ofFloat(transValues);
        transAnim.addUpdateListener(animation -> RecentsView.ADJACENT_PAGE_HORIZONTAL_OFFSET
            .set(rv, ((float) animation.getAnimatedValue() / MAGNIFICATION)));
        // On normal completion the exact endTrans is written, removing any rounding left by the
        // scale round trip; a cancelled animation skips this.
        transAnim.addListener(
               new AnimationSuccessListener() {
                   @Override
                   public void onAnimationSuccess(Animator animator) {
                       RecentsView.ADJACENT_PAGE_HORIZONTAL_OFFSET.set(rv, endTrans);
                   }
               }
        );
        transAnim.setInterpolator(
                new SpringInterpolator(300f, 40f, MAGNIFICATION * 1.0f, 300f, 0.1f));
        return transAnim;
    }

    public final Animator getDefaultAnimator(View target, float... values) {
        // A null array falls back to animating translationX from 0 to 1.
        if (values == null) {
            return new SpringObjectAnimator<View>(target, LauncherAnimUtils.VIEW_TRANSLATE_X,
                    new SpringAnimatorParams(1.0f, 40f, 300f),
                    0.0f, 1.0f);
        } else {
            return new SpringObjectAnimator<View>(target, LauncherAnimUtils.VIEW_TRANSLATE_X,
                    new SpringAnimatorParams(1.0f, 40f, 300f), values);
        }
    }
}
