/*
 * Mutable settings handed to a visual effect: a shape, gradient colors and positions, light
 * colors, and a bit-flag effect value that EffectType decodes. Getters return the stored arrays
 * themselves, so effects reading them see any later changes.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.drawable.shapes.Shape;

public class EffectParams {
    /**
     * The AbstractVisualEffect constructor reads this once, so it must be set before an effect is
     * built.
     */
    public Shape mShape;

    public int[] mGradientColors;

    public float[] mGradientPositions;

    public int[] mLightColors;

    public int mEffect;

    public Shape getShape() {
        return mShape;
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    public int[] getGradientColors() {
        return mGradientColors;
    }

    public void setGradientColors(int[] colors) {
        mGradientColors = colors;
    }

    public float[] getGradientPositions() {
        return mGradientPositions;
    }

    public int[] getLightColors() {
        return mLightColors;
    }

    public void setLightColors(int[] colors) {
        mLightColors = colors;
    }

    public int getEffect() {
        return mEffect;
    }

    public void setEffect(int effect) {
        mEffect = effect;
    }
}
