/*
 * Paints a rounded-rect surface in up to three layers chosen by the effect flags, always in the
 * order shadow, gradient, light, so each later layer covers the earlier ones. draw first shifts
 * the canvas to the clip's top-left so the layers work in local coordinates from (0, 0). The light
 * layer's rounded clip stays in force until draw's restore. Both paints are reused across calls,
 * so each step clears the shader or mask filter it set.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundRectVisualEffect extends AbstractVisualEffect {
    public Paint mPaint = new Paint();

    /**
     * The light ovals are blurred by 120 pixels and the shadow by 50.
     */
    public MaskFilter mLightMaskFilter = new BlurMaskFilter(120f, BlurMaskFilter.Blur.NORMAL);

    public MaskFilter mShadowMaskFilter = new BlurMaskFilter(50f, BlurMaskFilter.Blur.NORMAL);

    public Path mPath = new Path();

    public Paint mShadowPaint = new Paint();

    public RoundRectVisualEffect(EffectParams params) {
        super(params);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect clipBounds = canvas.getClipBounds();
        // The translate happens before save, so restore does not undo it, hence the reverse
        // translate at the end.
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(clipBounds.left, clipBounds.top);
        }

        canvas.save();

        if (EffectType.hasShadow(getEffect())) {
            drawShadow(canvas);
        }

        if (EffectType.hasGradient(getEffect())) {
            drawGradient(canvas);
        }

        // Light runs last because it clips the canvas to the rounded rect; running it earlier
        // would clip the other layers too.
        if (EffectType.hasLight(getEffect())) {
            drawLight(canvas);
        }

        canvas.restore();
        if (clipBounds.left != 0 || clipBounds.top != 0) {
            canvas.translate(-clipBounds.left, -clipBounds.top);
        }
    }

    public final void drawShadow(Canvas canvas) {
        // The shadow strip is 40 pixels tall, inset 24 on each side and ends 1 pixel above the
        // bottom; for a 300x100 rect it is (24, 60, 276, 99).
        float top = getRect().height() - 40f;
        float right = getRect().width() - 24f;
        float bottom = getRect().height() - 1f;
        RectF floatRect = new RectF(24f, top, right, bottom);

        // LinearGradient needs at least two colors, and positions that are null or match the
        // colors in length, or it throws.
        Shader shader = new LinearGradient(floatRect.left, floatRect.top, floatRect.right, floatRect.bottom,
            getGradientColors(), getGradientPositions(), Shader.TileMode.CLAMP);
        mShadowPaint.setShader(shader);
        mShadowPaint.setMaskFilter(mShadowMaskFilter);
        canvas.drawRoundRect(floatRect, 20f, 20f, mShadowPaint);
        // Cleared so the shadow paint carries no shader or blur into the next draw.
        mShadowPaint.setShader(null);
        mShadowPaint.setMaskFilter(null);
    }

    public final void drawGradient(Canvas canvas) {
        // Runs diagonally from the top-left corner to the bottom-right corner of the whole rect.
        Shader shader = new LinearGradient(0, 0, getRect().width(), getRect().height(),
            getGradientColors(), getGradientPositions(), Shader.TileMode.CLAMP);
        mPaint.setShader(shader);
        canvas.drawRoundRect(getRect(), getRadius(), getRadius(), mPaint);
        // Cleared so the light layer, which shares mPaint, draws its plain colors instead of the
        // gradient.
        mPaint.setShader(null);
    }

    public final void drawLight(Canvas canvas) {
        // light
        mPath.rewind();
        mPath.addRoundRect(getRect(), getRadius(), getRadius(),
            Path.Direction.CCW);
        // The clip keeps the blurred ovals inside the rounded rect and is not undone here; draw's
        // restore removes it.
        canvas.clipPath(mPath);
        mPaint.setMaskFilter(mLightMaskFilter);
        RectF bottomRect = calcBottomRect(getRect());
        // At least one light color is required; a second one adds the top-right oval.
        mPaint.setColor(getLightColors()[0]);
        canvas.drawOval(bottomRect, mPaint);

        if (getLightColors().length > 1) {
            RectF rightTopRect = caclcRightTopRect(getRect());
            mPaint.setColor(getLightColors()[1]);
            canvas.drawOval(rightTopRect, mPaint);
        }

        // Reset so the gradient in the next draw is not blurred.
        mPaint.setMaskFilter(null);
    }

    /**
     * Places an oval over the lower-left part that runs past the rect's bottom; for (0, 0, 200,
     * 100) it is (30, 32, 140, 145), so the clip cuts off its lower part.
     */
    public final RectF calcBottomRect(RectF rect) {
        RectF bottomRect = new RectF();
        bottomRect.left = rect.left + rect.width() * 0.15f;
        bottomRect.top = rect.top + rect.height() * 0.32f;
        bottomRect.right = bottomRect.left + rect.width() * 0.55f;
        bottomRect.bottom = bottomRect.top + rect.height() * 1.13f;
        return bottomRect;
    }

    /**
     * Places an oval mostly above the rect toward the right; for (0, 0, 200, 100) it is (90, -92,
     * 200, 38), so only its lower end shows.
     */
    public final RectF caclcRightTopRect(RectF rect) {
        RectF rightTopRect = new RectF();
        rightTopRect.left = rect.left + rect.width() * 0.45f;
        rightTopRect.top = rect.top - rect.height() * 0.92f;
        rightTopRect.right = rightTopRect.left + rect.width() * 0.55f;
        rightTopRect.bottom = rightTopRect.top + rect.height() * 1.3f;
        return rightTopRect;
    }
}
