/*
 * Clips the drawing of a stack item container to a rounded outline before anything is painted. The
 * radius is read once from a dimension resource by every constructor, and draw() combines it with
 * the round type the curvature utility picks for this view.
 */
package com.hihonor.uikit.hnmultistackview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnmultistackview.R;

/**
 * Item container that clips its content to rounded corners
 */
public class HnStackItemCornerContainerView extends HnStackItemContainerView {
    protected static final String TAG = "HnStackItemCornerContainer";

    private float cornerRadius;

    public HnStackItemCornerContainerView(Context context) {
        super(context);
        initCornerRadius();
    }

    public HnStackItemCornerContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCornerRadius();
    }

    public HnStackItemCornerContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCornerRadius();
    }

    private void initCornerRadius() {
        cornerRadius = getResources().getDimension(R.dimen.magic_corner_radius_large);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The clip rectangle is rebuilt from the current width and height on each draw, so size
        // changes after construction are followed.
        HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, new Path(),
                HnCurvatureRoundUtils.getWidgetsRoundType(this),
                new RectF(0, 0, this.getWidth(), this.getHeight()),
                cornerRadius);
        // Clipping has to come before super.draw so the background and children are painted inside
        // the rounded shape.
        super.draw(canvas);
    }
}
