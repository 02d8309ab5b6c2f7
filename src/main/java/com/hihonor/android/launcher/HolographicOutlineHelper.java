package com.hihonor.android.launcher;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Draws a glowing outline round the opaque part of a bitmap: used for the outline a dragged item
 * leaves where it would land.
 */
public class HolographicOutlineHelper {
    /**
     * The widest blur, and so the room a picture needs round it for its outline.
     */
    public static final int MAX_OUTER_BLUR_RADIUS = 12;

    private static final int MEDIUM_INNER_BLUR_RADIUS = 6;

    private static final int THICK_OUTER_BLUR_RADIUS = 6;

    private final Paint mHolographicPaint = new Paint();

    private final Paint mBlurPaint = new Paint();

    private final Paint mErasePaint = new Paint();

    private final BlurMaskFilter mMediumOuterBlurMaskFilter;

    private final BlurMaskFilter mMediumInnerBlurMaskFilter;

    public HolographicOutlineHelper() {
        mHolographicPaint.setFilterBitmap(true);
        mHolographicPaint.setAntiAlias(true);
        mBlurPaint.setFilterBitmap(true);
        mBlurPaint.setAntiAlias(true);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mErasePaint.setFilterBitmap(true);
        mErasePaint.setAntiAlias(true);
        mMediumOuterBlurMaskFilter = new BlurMaskFilter(THICK_OUTER_BLUR_RADIUS, BlurMaskFilter.Blur.OUTER);
        mMediumInnerBlurMaskFilter = new BlurMaskFilter(MEDIUM_INNER_BLUR_RADIUS, BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Turns the bitmap into its outline: a blurred glow outside the opaque part in the outline
     * colour, and the part's inner edge in the fill colour.
     *
     * @param srcDst the bitmap, changed in place
     * @param srcDstCanvas a canvas drawing into it
     * @param color the colour of the inner edge
     * @param outlineColor the colour of the glow
     */
    public void applyMediumExpensiveOutlineWithBlur(Bitmap srcDst, Canvas srcDstCanvas, int color, int outlineColor) {
        if (srcDst == null || srcDstCanvas == null) {
            return;
        }
        Bitmap glowShape = srcDst.extractAlpha();

        // the glow outside the shape
        mBlurPaint.setMaskFilter(mMediumOuterBlurMaskFilter);
        int[] outerBlurOffset = new int[2];
        Bitmap outerBlur = glowShape.extractAlpha(mBlurPaint, outerBlurOffset);

        // the inner edge: the shape less its blurred inside
        mBlurPaint.setMaskFilter(mMediumInnerBlurMaskFilter);
        int[] brightOutlineOffset = new int[2];
        Bitmap innerBlur = glowShape.extractAlpha(mBlurPaint, brightOutlineOffset);
        Bitmap brightOutline = glowShape.copy(Bitmap.Config.ALPHA_8, true);
        Canvas edgeCanvas = new Canvas(brightOutline);
        edgeCanvas.drawBitmap(innerBlur, brightOutlineOffset[0], brightOutlineOffset[1], mErasePaint);

        srcDstCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mHolographicPaint.setColor(color);
        srcDstCanvas.drawBitmap(brightOutline, 0, 0, mHolographicPaint);
        mHolographicPaint.setColor(outlineColor);
        srcDstCanvas.drawBitmap(outerBlur, outerBlurOffset[0], outerBlurOffset[1], mHolographicPaint);

        edgeCanvas.setBitmap(null);
        brightOutline.recycle();
        innerBlur.recycle();
        outerBlur.recycle();
        glowShape.recycle();
    }
}
