package com.hihonor.android.launcher.cardstyle.jscard.preload;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Implementing functions: keeps a view's height in a fixed ratio to its width
 * Application fields: onMeasure
 */
public class RectangleRatio {
    private int mHeightRatio;
    private int mWidthRatio;

    public RectangleRatio(View view, TypedArray typedArray) {
        // AttrsShape holds no ratio attribute, so the ratio comes only from setHeightWidthRatio.
    }

    /**
     * A ratio part of 0 or less turns the ratio off, and the view measures as usual.
     */
    public RectangleRatio setHeightWidthRatio(int heightRatio, int widthRatio) {
        mHeightRatio = heightRatio;
        mWidthRatio = widthRatio;
        return this;
    }

    /**
     * Gives the specs to measure with: index 0 the width spec, unchanged, and index 1 a height spec
     * fixed to width * heightRatio / widthRatio when a ratio is set and the width is known. For
     * example, a width of 300 at 1:2 gives a height of 150.
     */
    public int[] rectangle(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if (mHeightRatio <= 0 || mWidthRatio <= 0 || width <= 0
                || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            return new int[] {widthMeasureSpec, heightMeasureSpec};
        }
        int height = (int) ((long) width * mHeightRatio / mWidthRatio);
        return new int[] {widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)};
    }
}
