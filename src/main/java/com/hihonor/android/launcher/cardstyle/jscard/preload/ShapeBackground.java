/*
 * Builds a rectangular GradientDrawable background for a view from a corner radius and a fill
 * color read from styled attributes. The constructor only reads these values, and setters may
 * override them. Nothing reaches the view until shape() runs: it creates the drawable, wraps it in
 * a single-layer LayerDrawable and sets that as the view's background.
 */
package com.hihonor.android.launcher.cardstyle.jscard.preload;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

/**
 * Implementing functions: add background and modify its content
 * Application fields: View
 */
@SuppressWarnings("unused")
public class ShapeBackground {
    private View mView;
    private TypedArray mTypedArray;
    private GradientDrawable mGradientDrawable;
    private int mRadiusCorner = 0;
    private int mColorFill = 0;

    public ShapeBackground(View view, TypedArray typedArray) {
        mView = view;
        mTypedArray = typedArray;

        // attribute indices within the AttrsShape styleable: 2 = corner radius, 0 = fill color
        mRadiusCorner = typedArray.getDimensionPixelSize(2, 0);
        // A missing fill color falls back to the field's initial value of 0, and a missing radius
        // also falls back to 0.
        mColorFill = typedArray.getColor(0, mColorFill);
    }

    public int getRadiusCorner() {
        return mRadiusCorner;
    }

    public ShapeBackground setRadiusCorner(int radiusCorner) {
        mRadiusCorner = radiusCorner;
        return this;
    }

    public int getColorFill() {
        return mColorFill;
    }

    public ShapeBackground setColorFill(int colorFill) {
        mColorFill = colorFill;
        return this;
    }

    public ShapeBackground shape() {
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // A zero radius leaves the corners square, because setCornerRadius is skipped.
        if (mRadiusCorner != 0) {
            mGradientDrawable.setCornerRadius(mRadiusCorner);
        }
        mGradientDrawable.setColor(mColorFill);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {mGradientDrawable});
        mView.setBackground(layerDrawable);
        return this;
    }

    /**
     * Null until shape() has run; after that it is the layer inside the view's background.
     */
    public GradientDrawable getGradientDrawable() {
        return mGradientDrawable;
    }
}
