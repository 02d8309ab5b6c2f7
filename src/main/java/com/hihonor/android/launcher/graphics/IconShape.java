package com.hihonor.android.launcher.graphics;

import android.animation.ValueAnimator;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The shape app icons are drawn in: a rounded square whose corner radius is a fixed part of its
 * size. It also makes the animation that turns an icon's shape into a window's rounded rectangle
 * and back.
 */
public final class IconShape {
    /**
     * Corner radius as a part of the icon width.
     */
    private static final float RADIUS_RATIO = 0.25f;

    /**
     * Size of the shape within the icon bounds (the shape leaves a small margin on each side).
     */
    private static final float NORMALIZATION_SCALE = 0.92f;

    private static final IconShape SHAPE = new IconShape();

    private IconShape() {
    }

    public static IconShape getShape() {
        return SHAPE;
    }

    public static float getNormalizationScale() {
        return NORMALIZATION_SCALE;
    }

    /**
     * Whether icons must be checked against the shape; a rounded square is not a circle, so they
     * must.
     */
    public boolean enableShapeDetection() {
        return true;
    }

    /**
     * Animates the target's outline from the icon shape in startRect to endRect with endRadius
     * corners; reversed, from endRect back to the icon shape.
     */
    public ValueAnimator createRevealAnimator(View target, Rect startRect, Rect endRect, float endRadius,
            boolean isReversed) {
        final Rect start = new Rect(startRect);
        final Rect end = new Rect(endRect);
        final float startRadius = start.width() * RADIUS_RATIO;
        final Rect current = new Rect();
        final float[] radius = new float[1];
        ValueAnimator animator = isReversed ? ValueAnimator.ofFloat(1f, 0f) : ValueAnimator.ofFloat(0f, 1f);
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(current, radius[0]);
            }
        });
        target.setClipToOutline(true);
        animator.addUpdateListener(animation -> {
            float progress = (float) animation.getAnimatedValue();
            current.set(lerp(start.left, end.left, progress), lerp(start.top, end.top, progress),
                    lerp(start.right, end.right, progress), lerp(start.bottom, end.bottom, progress));
            radius[0] = startRadius + (endRadius - startRadius) * progress;
            target.invalidateOutline();
        });
        return animator;
    }

    private static int lerp(int from, int to, float progress) {
        return Math.round(from + (to - from) * progress);
    }
}
