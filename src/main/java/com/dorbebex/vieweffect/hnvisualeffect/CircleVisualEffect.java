/*
 * Draws a soft glow inside a circle, painted in the average of the light colors and blurred by a
 * 50-pixel mask. draw shifts the canvas to the clip's top-left, then clips to the circle and
 * paints the glow.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public class CircleVisualEffect extends AbstractVisualEffect {
    public Paint mPaint = new Paint();

    public MaskFilter mBlurMaskFilter = new BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL);

    public Path mPath = new Path();

    public CircleVisualEffect(EffectParams params) {
        super(params);
        // The light colors must be non-empty because averageColor divides by their count.
        int color = Utils.averageColor(getLightColors());
        mPaint.setColor(color);
        mPaint.setMaskFilter(mBlurMaskFilter);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        // The translate happens before save, so restore does not undo it; the matching negative
        // translate below does.
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(clipBounds.left, clipBounds.top);
        }

        canvas.save();

        drawLight(canvas);

        canvas.restore();
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(-clipBounds.left, -clipBounds.top);
        }
    }

    /**
     * Leaves the circular clip on the canvas and relies on the caller's save and restore to remove
     * it.
     */
    public final void drawLight(Canvas canvas) {
        float radius = getRadius();

        mPath.reset();
        mPath.addCircle(getRect().centerX(), getRect().centerY(),
            radius, Path.Direction.CCW);
        canvas.clipPath(mPath);
        // The glow is centered on the bottom edge, so only its upper part shows; for a 200x200
        // rect with radius 100 the clip circle sits at (100, 100) and the glow at (100, 200).
        canvas.drawCircle(getRect().centerX(), getRect().height(), radius, mPaint);
    }
}
