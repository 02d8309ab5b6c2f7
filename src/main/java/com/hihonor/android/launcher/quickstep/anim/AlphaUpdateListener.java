/*
 * Ties a view's visibility to its alpha; the abstract listener pairs AnimationSuccessListener with
 * ValueAnimator's per-frame update callback and leaves onAnimationUpdate to subclasses.
 */
package com.hihonor.android.launcher.quickstep.anim;

import android.animation.ValueAnimator;
import android.view.View;

import com.hihonor.android.launcher.quickstep.util.AnimationSuccessListener;

public abstract class AlphaUpdateListener extends AnimationSuccessListener
        implements ValueAnimator.AnimatorUpdateListener {

    public static void updateVisibility(View view) {
        if (view == null) {
            return;
        }
        // Alpha below 0.01 hides and above 0.01 shows, while exactly 0.01 keeps the current state;
        // visibility is set only when it differs.
        if (view.getAlpha() < 0.01f) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        } else if (view.getAlpha() > 0.01f) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
