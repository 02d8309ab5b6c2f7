/*
 * Draws a blurred wallpaper bitmap stretched over the drawable's bounds, then a drag-layer bitmap
 * on top of it, scaled about the centre of the bounds. setFraction turns fractions into the two
 * 0–255 alphas and the icon scale, then requests a redraw. release recycles both bitmaps and
 * clears the fields, so later draws skip both layers.
 */
package com.hihonor.android.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class BlurWithIconDrawable extends Drawable {

    public Bitmap mBlurWallpaper;

    public Bitmap mDragLayerBmp;

    public int mBgAlpha = 0; //0-255

    public int mIconAlpha = 0; //0 -255

    public float mIconScale = 1.0f;

    public BlurWithIconDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        // The wallpaper is drawn first so that the drag layer always lands on top of it.
        drawBlurWallpaper(canvas);
        drawDragLayer(canvas);
    }

    public final void drawBlurWallpaper(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so a bitmap that release or another owner has
        // recycled is skipped.
        if (mBlurWallpaper != null && !mBlurWallpaper.isRecycled()) {
            Paint paint = new Paint();
            paint.setAlpha(mBgAlpha);
            Rect src = new Rect(0, 0, mBlurWallpaper.getWidth(), mBlurWallpaper.getHeight());
            canvas.drawBitmap(mBlurWallpaper,
                    src, getBounds(), paint);
        }
    }

    public final void drawDragLayer(Canvas canvas) {
        if (mDragLayerBmp != null && !mDragLayerBmp.isRecycled()) {
            Rect bounds = getBounds();

            // save and restore keep the scale from affecting anything drawn later on the same
            // canvas.
            canvas.save();
            // Scaling about the bounds centre makes the icon grow or shrink in place; for example,
            // scale 0.5 on bounds 0..200 draws the layer over 50..150.
            canvas.scale(mIconScale, mIconScale, bounds.centerX(), bounds.centerY());

            Paint paint = new Paint();
            paint.setAlpha(mIconAlpha);
            Rect src = new Rect(0, 0, mDragLayerBmp.getWidth(), mDragLayerBmp.getHeight());
            canvas.drawBitmap(mDragLayerBmp,
                    src, getBounds(), paint);
            canvas.restore();
        }
    }

    /**
     * setFraction
     *
     * @param scale     scale
     * @param alphaIcon alphaIcon
     * @param alphaBg   alphaBg
     */
    public void setFraction(float scale, float alphaIcon, float alphaBg) {
        // The cast truncates, so a fraction of 0.5 gives 127, not 128.
        mBgAlpha = (int) (alphaBg * 255);
        mIconAlpha = (int) (alphaIcon * 255);
        mIconScale = scale;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because both layers can be drawn with partial alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * release bitmap
     */
    public void release() {
        Logger.info("BlurWithIconDrawablerelease bmp");
        if (mDragLayerBmp != null) {
            mDragLayerBmp.recycle();
            mDragLayerBmp = null;
        }
        if (mBlurWallpaper != null) {
            mBlurWallpaper.recycle();
            mBlurWallpaper = null;
        }
    }

    /**
     * setBlurWallpaper
     *
     * @param bitmap wallpaper bitmap
     */
    public void setBlurWallpaper(Bitmap bitmap) {
        mBlurWallpaper = bitmap;
    }

    /**
     * setDraglayerBmp
     *
     * @param bmp drag layer bitmap
     */
    public void setDraglayerBmp(Bitmap bmp) {
        mDragLayerBmp = bmp;
    }

    /**
     * getIconScale
     *
     * @return icon scale
     */
    public float getIconScale() {
        return mIconScale;
    }

}
