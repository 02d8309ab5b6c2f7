/*
 * FrameLayout that reads the AttrsShape attributes once at construction, both to paint a
 * rectangular background and to adjust its measure specs through a RectangleRatio. The constructor
 * builds the ShapeBackground, which sets the view background right away, and then the
 * RectangleRatio from the same TypedArray before recycling it. onMeasure passes both specs through
 * the ratio before normal measurement.
 */
package com.hihonor.android.launcher.cardstyle.jscard.preload;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hihonor.android.launcher.R;

/**
 * Implementing functions: FrameLayout with background and rectangular ratio
 * Application fields: onMeasure
 */
public class FrameLayoutShape extends FrameLayout implements IShape, IRectangle {
    private ShapeBackground mShapeBackground;
    private RectangleRatio mRectangleRatio;

    public FrameLayoutShape(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AttrsShape);
        mShapeBackground = shape(typedArray);
        mRectangleRatio = rectangle(typedArray);
        // Recycled only after both helpers have read their values from it.
        typedArray.recycle();

    }

    @Override
    public RectangleRatio rectangle(TypedArray typedArray) {
        return new RectangleRatio(this, typedArray).setHeightWidthRatio(1, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio returns a pair of specs, width at index 0 and height at index 1, and these
        // replace the incoming specs.
        final int[] rectangle = mRectangleRatio.rectangle(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(rectangle[0], rectangle[1]);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public ShapeBackground shape(TypedArray typedArray) {
        return new ShapeBackground(this, typedArray).shape();
    }

    @Override
    public RectangleRatio getRectangleRatio() {
        return mRectangleRatio;
    }

    @Override
    public ShapeBackground getShapeBackground() {
        return mShapeBackground;
    }
}
