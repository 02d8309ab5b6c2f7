/*
 * Stand-in for the UI kit's HwGradientRoundBlurDrawable
 * (com.hihonor.uikit.hwgradientroundblurdrawable.drawable.HwGradientRoundBlurDrawable): the soft round shadow under a
 * floating button. A circle of the given radius sits in the centre of the bounds, moved down by the cover circle
 * offset; around it the shadow fades over the blur offset in ring-count steps from the first colour through the
 * second to transparent.
 */
package com.hihonor.uikit.hwgradientroundblurdrawable.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class HwGradientRoundBlurDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors;
    private int mRingCount;
    private int mBlurOffset;
    private int mRadius;
    private int mCoverCircleOffset;

    public HwGradientRoundBlurDrawable(int[] colors, int ringCount, int blurOffset) {
        setParams(colors, ringCount, blurOffset);
    }

    public void setParams(int[] colors, int ringCount, int blurOffset) {
        mColors = colors.clone();
        mRingCount = Math.max(1, ringCount);
        mBlurOffset = Math.max(0, blurOffset);
        updateShader();
    }

    public void setRadius(int radius) {
        mRadius = Math.max(0, radius);
        updateShader();
    }

    public void setCoverCircleOffset(int offset) {
        mCoverCircleOffset = offset;
        updateShader();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateShader();
    }

    private void updateShader() {
        Rect bounds = getBounds();
        float outer = mRadius + mBlurOffset;
        if (outer <= 0 || mColors == null || mColors.length == 0) {
            mPaint.setShader(null);
            invalidateSelf();
            return;
        }
        int first = mColors[0];
        int last = mColors[mColors.length - 1];
        int[] colors = new int[mRingCount + 2];
        float[] stops = new float[mRingCount + 2];
        float inner = mRadius / outer;
        colors[0] = first;
        stops[0] = 0f;
        for (int i = 0; i < mRingCount; i++) {
            float fraction = mRingCount == 1 ? 0f : i / (float) (mRingCount - 1);
            colors[i + 1] = blend(first, last, fraction);
            stops[i + 1] = inner + (1f - inner) * i / mRingCount;
        }
        colors[mRingCount + 1] = Color.TRANSPARENT;
        stops[mRingCount + 1] = 1f;
        mPaint.setShader(new RadialGradient(bounds.exactCenterX(), bounds.exactCenterY() + mCoverCircleOffset,
                outer, colors, stops, Shader.TileMode.CLAMP));
        invalidateSelf();
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mPaint.getShader() == null) {
            return;
        }
        Rect bounds = getBounds();
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY() + mCoverCircleOffset,
                mRadius + mBlurOffset, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
