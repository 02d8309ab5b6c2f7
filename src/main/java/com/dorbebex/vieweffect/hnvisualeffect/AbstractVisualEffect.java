/*
 * Holds the state that visual effects share: an EffectParams, a corner radius and a drawing rect
 * anchored at the origin. The constructor takes the starting radius and size from the shape's
 * outline, and resize and setRadius change them later. Colors and the effect flags are read from
 * the params on each call, so later edits to the params are seen.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 视觉效果描述基本功能抽象
 *
 */
public abstract class AbstractVisualEffect implements VisualEffect {
    public float mRadius;

    public EffectParams mEffectParams;

    public Outline mOutLine = new Outline();

    public RectF mRect = new RectF();

    /**
     * params and its shape must be non-null; if the outline is not a rect or round rect, getRect
     * leaves the Rect at zero, so the size stays 0 until resize.
     */
    public AbstractVisualEffect(EffectParams params) {
        mEffectParams = params;
        params.getShape().getOutline(mOutLine);
        mRadius = mOutLine.getRadius();
        Rect rect = new Rect();
        mOutLine.getRect(rect);
        mRect.right = (float) rect.width();
        mRect.bottom = (float) rect.height();
    }

    @Override
    public void resize(float width, float height) {
        // Left and top stay 0, so width and height always equal right and bottom.
        mRect.right = width;
        mRect.bottom = height;
    }

    public int[] getGradientColors() {
        return mEffectParams.getGradientColors();
    }

    public float[] getGradientPositions() {
        return mEffectParams.getGradientPositions();
    }

    public int[] getLightColors() {
        return mEffectParams.getLightColors();
    }

    public int getEffect() {
        return mEffectParams.getEffect();
    }

    public RectF getRect() {
        return mRect;
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    public void setRadius(float radius) {
        mRadius = radius;
    }
}
