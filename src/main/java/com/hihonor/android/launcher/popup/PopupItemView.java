package com.hihonor.android.launcher.popup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of the long-press popup (header, shortcuts, notification). It fades and grows in when
 * the popup opens and does the reverse when it closes; subclasses add their own parts.
 */
public abstract class PopupItemView extends FrameLayout {
    private static final long OPEN_DURATION = 200L;

    private static final float START_SCALE = 0.9f;

    public PopupItemView(Context context) {
        this(context, null, 0);
    }

    public PopupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The item goes from hidden to shown. With reduced motion it only fades; without animate
     * the change is immediate.
     */
    public Animator createOpenAnimation(boolean reducedMotion, boolean animate) {
        return createAlphaScaleAnimation(0f, 1f, reducedMotion, animate ? OPEN_DURATION : 0L);
    }

    /**
     * The item goes from shown to hidden in duration ms (immediately when not animated).
     */
    public Animator createCloseAnimation(boolean reducedMotion, boolean isAnimated, long duration) {
        return createAlphaScaleAnimation(1f, 0f, reducedMotion, isAnimated ? duration : 0L);
    }

    private Animator createAlphaScaleAnimation(float from, float to, boolean reducedMotion, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(this, View.ALPHA, from, to));
        if (!reducedMotion) {
            float fromScale = from == 0f ? START_SCALE : 1f;
            float toScale = to == 0f ? START_SCALE : 1f;
            set.play(ObjectAnimator.ofFloat(this, View.SCALE_X, fromScale, toScale));
            set.play(ObjectAnimator.ofFloat(this, View.SCALE_Y, fromScale, toScale));
        }
        set.setDuration(duration);
        return set;
    }
}
