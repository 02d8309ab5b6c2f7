/*
 * Draws a layered preview board from bitmaps the caller sets: an unfiltered drag-layer snapshot,
 * an indicator bitmap, a blurred wallpaper, a desaturated drag-layer snapshot and a paint bitmap
 * the caller can draw onto. A layer is skipped while its bitmap is null or recycled, so setters
 * may run in any order. setFraction, setDragLayerClearAlpha and setDrawIconAlpha take fractions,
 * store them as 0..255 alphas and invalidate, so an animator can fade and scale the layers.
 * release recycles every bitmap set on it.
 */
package com.hihonor.android.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class PopupBlurWithIconDrawable extends Drawable {
    public Bitmap mBlurWallpaper;
    public Bitmap mViewBitmap;
    public Bitmap mIconBmp;
    public Bitmap mDragLayerBmp;
    public Bitmap mDragLayerBmpClear;
    public Bitmap mPreviewPaintBitmap;
    /**
     * Alpha for the blurred wallpaper layer, from setFraction's bgAlpha.
     */
    public int mBgAlpha = 0;
    /**
     * Alpha for the desaturated drag layer, from setFraction's iconAlpha; getIconAlpha reads it
     * back as a fraction.
     */
    public int mIconAlpha = 0;
    /**
     * Scale of both drag-layer shaders about the centre of the bounds; 1.0 draws them at natural
     * size.
     */
    public float mIconScale = 1.0f;
    public BitmapShader mBitmapShader;
    public BitmapShader mBitmapShaderClear;
    /**
     * Source region used with mIconDestRect as the destination, both for the indicator layer and
     * for refreshPreviewPaintBitmap; both are set together by setIconRect.
     */
    public Rect mSrc;
    public Rect mIconDestRect;
    /**
     * Alpha of the unfiltered drag layer, set through setDragLayerClearAlpha.
     */
    public int mAlpha = 255;
    /**
     * Alpha of the paint bitmap, set through setDrawIconAlpha.
     */
    public int mDrawIconAlpha = 255;

    @Override
    public void draw(Canvas canvas) {
        // draw background of preview board
        drawDragLayerBitmap(canvas);
        // draw indicator view of preview board
        drawHnIndicatorStackView(canvas);
        // draw background of preview board
        drawBlurWallpaper(canvas);
        // draw features of preview board
        drawDragLayer(canvas);
        // Later layers paint over earlier ones. The wallpaper therefore covers the clear snapshot
        // and the indicator as its alpha rises, and the paint bitmap is always on top.
        drawPreviewPaintBitmap(canvas);
    }

    /**
     * Stretches the whole paint bitmap over the bounds. The bitmap is created at the wallpaper's
     * size, so both layers map onto the bounds the same way.
     */
    public final void drawPreviewPaintBitmap(Canvas canvas) {
        if (mPreviewPaintBitmap != null && !mPreviewPaintBitmap.isRecycled()) {
            Paint paint = new Paint();
            paint.setAlpha(mDrawIconAlpha);
            Rect src = new Rect(0, 0, mPreviewPaintBitmap.getWidth(),
                    mPreviewPaintBitmap.getHeight());
            canvas.drawBitmap(mPreviewPaintBitmap, src, getBounds(), paint);
        }
    }

    public final void drawBlurWallpaper(Canvas canvas) {
        if (mBlurWallpaper != null && !mBlurWallpaper.isRecycled()) {
            Paint bgPaint = new Paint();
            bgPaint.setAlpha(mBgAlpha);
            Rect src = new Rect(0, 0, mBlurWallpaper.getWidth(),
                    mBlurWallpaper.getHeight());
            canvas.drawBitmap(mBlurWallpaper, src, getBounds(), bgPaint);
        }
    }

    public final void drawDragLayer(Canvas canvas) {
        // Fills the bounds with a shader rather than calling drawBitmap, so the local matrix can
        // scale the snapshot about the centre, and CLAMP repeats edge pixels where it falls short.
        // For bounds from 0 to 1000 wide and mIconScale 0.9, the snapshot's left edge lands at 500
        // - 0.9 * 500 = 50.
        if (mDragLayerBmp != null && !mDragLayerBmp.isRecycled() && mBitmapShader != null) {
            Rect rect = getBounds();
            canvas.save();
            Paint bgPaint = new Paint();
            bgPaint.setAlpha(mIconAlpha);
            setColorMatrix(bgPaint);
            int iconWidth = mDragLayerBmp.getWidth();
            int iconHeight = mDragLayerBmp.getHeight();
            int dstLeft = (rect.width() - (int) (iconWidth * mIconScale)) / 2;
            int dstTop = (rect.height() - (int) (iconHeight * mIconScale)) / 2;
            Matrix mMatrix = new Matrix();
            mMatrix.setTranslate(dstLeft, dstTop);
            mMatrix.setScale(mIconScale, mIconScale, rect.width() / 2, rect.height() / 2);
            mBitmapShader.setLocalMatrix(mMatrix);
            bgPaint.setShader(mBitmapShader);
            canvas.drawRect(rect, bgPaint);
            canvas.restore();
        }
    }

    /**
     * Same scaling as drawDragLayer but without the saturation filter, and faded by mAlpha instead
     * of mIconAlpha.
     */
    public final void drawDragLayerBitmap(Canvas canvas) {
        if (mDragLayerBmpClear != null && !mDragLayerBmpClear.isRecycled()
                && mBitmapShaderClear != null) {
            Rect rect = getBounds();
            canvas.save();
            Paint bgPaint = new Paint();
            bgPaint.setAlpha(mAlpha);
            int iconWidth = mDragLayerBmpClear.getWidth();
            int iconHeight = mDragLayerBmpClear.getHeight();
            int dstLeft = (rect.width() - (int) (iconWidth * mIconScale)) / 2;
            int dstTop = (rect.height() - (int) (iconHeight * mIconScale)) / 2;
            Matrix mMatrix = new Matrix();
            mMatrix.setTranslate(dstLeft, dstTop);
            mMatrix.setScale(mIconScale, mIconScale, rect.width() / 2, rect.height() / 2);
            mBitmapShaderClear.setLocalMatrix(mMatrix);
            bgPaint.setShader(mBitmapShaderClear);
            canvas.drawRect(rect, bgPaint);
            canvas.restore();
        }
    }

    /**
     * Always drawn at full alpha, unaffected by any of the fraction setters.
     */
    public final void drawHnIndicatorStackView(Canvas canvas) {
        if (mViewBitmap != null && !mViewBitmap.isRecycled()) {
            Paint bgPaint = new Paint();
            bgPaint.setAlpha(255);
            canvas.drawBitmap(mViewBitmap, mSrc, mIconDestRect, bgPaint);
        }
    }

    /**
     * Fractions are mapped to 0..255 by truncation; for example, 0.5 gives 127.
     */
    public void setFraction(float iconScale, float iconAlpha, float bgAlpha) {
        mBgAlpha = (int) (bgAlpha * 255);
        mIconAlpha = (int) (iconAlpha * 255);
        mIconScale = iconScale;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    /**
     * release bitmap
     */
    public void release() {
        // Recycles each bitmap field and nulls it, after which draw skips every layer. The shaders
        // still hold their bitmaps, but they are only used while the matching bitmap field is
        // non-null.
        Logger.info("PopupBlurWithIconDrawable" + "release bmp");
        if (mDragLayerBmp != null) {
            mDragLayerBmp.recycle();
            mDragLayerBmp = null;
        }
        if (mBlurWallpaper != null) {
            mBlurWallpaper.recycle();
            mBlurWallpaper = null;
        }
        if (mDragLayerBmpClear != null) {
            mDragLayerBmpClear.recycle();
            mDragLayerBmpClear = null;
        }
        if (mIconBmp != null) {
            mIconBmp.recycle();
            mIconBmp = null;
        }
        if (mViewBitmap != null) {
            mViewBitmap.recycle();
            mViewBitmap = null;
        }
        if (mPreviewPaintBitmap != null) {
            mPreviewPaintBitmap.recycle();
            mPreviewPaintBitmap = null;
        }
    }

    public void setIcon(Bitmap bmp) {
        // A null or recycled input is rejected and the current icon kept. Otherwise the previous
        // icon is recycled before it is replaced, so callers must not keep drawing the old one.
        if (bmp == null) {
            Logger.err("PopupBlurWithIconDrawable", "setIcon, bitmap is null");
            return;
        } else if (bmp.isRecycled()) {
            Logger.err("PopupBlurWithIconDrawable", "setIcon, bitmap is recycled");
            return;
        } else {
            if (mIconBmp != null && !mIconBmp.isRecycled()) {
                mIconBmp.recycle();
            }
            mIconBmp = bmp;
        }
    }

    /**
     * draw bitmap
     */
    public void refreshPreviewPaintBitmap(Bitmap bmp) {
        if (bmp == null) {
            Logger.err("PopupBlurWithIconDrawable",
                    "refreshPreviewPaintBitmap, bitmap is null");
            return;
        } else if (bmp.isRecycled()) {
            Logger.err("PopupBlurWithIconDrawable",
                    "refreshPreviewPaintBitmap, bitmap is recycled");
            return;
        } else {
            // Draws onto whatever is already in the paint bitmap without clearing it. Nothing
            // happens until setBlurWallpaper has created the paint bitmap and setIconRect has set
            // both rects. It does not invalidate, so the change appears on the next draw.
            if (mPreviewPaintBitmap != null && mSrc != null && mIconDestRect != null) {
                Canvas canvas = new Canvas(mPreviewPaintBitmap);
                Paint paint = new Paint();
                canvas.drawBitmap(bmp, mSrc, mIconDestRect, paint);
            }

        }
    }

    public void setIconRect(Rect src, Rect des) {
        mSrc = src;
        mIconDestRect = des;
    }

    public void setBlurWallpaper(Bitmap blurWallpaper) {
        mBlurWallpaper = blurWallpaper;
        // Each non-null wallpaper allocates a new, fully transparent ARGB_8888 paint bitmap of the
        // same size. A null wallpaper leaves the previous paint bitmap in place.
        if (mBlurWallpaper != null) {
            mPreviewPaintBitmap = Bitmap.createBitmap(mBlurWallpaper.getWidth(),
                    mBlurWallpaper.getHeight(), Bitmap.Config.ARGB_8888);
        }
    }

    public Bitmap getPreviewPaintBitmap() {
        return mPreviewPaintBitmap;
    }

    public void setDragLayerBmpClear(Bitmap bitmap) {
        mDragLayerBmpClear = bitmap;
        if (mDragLayerBmpClear != null) {
            // The shader is built from the bitmap once per set, with CLAMP at the edges. A null
            // bitmap keeps the old shader, but drawing skips the layer because the bitmap field is
            // null.
            mBitmapShaderClear = new BitmapShader(mDragLayerBmpClear, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
        } else {
            Logger.info("PopupBlurWithIconDrawable", " DragLayerBmpClear is null!");
        }
    }

    public void setDraglayerBmp(Bitmap bitmap) {
        mDragLayerBmp = bitmap;
        if (mDragLayerBmp != null) {
            // Same pattern as the clear layer: the shader is rebuilt only for a non-null bitmap.
            mBitmapShader = new BitmapShader(mDragLayerBmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            Logger.info("PopupBlurWithIconDrawable", " DraglayerBmp is null!");
        }
    }

    public void setHnIndicatorStackView(Bitmap bitmap) {
        mViewBitmap = bitmap;
    }

    public void setDragLayerClearAlpha(float fraction) {
        mAlpha = (int) (fraction * 255);
        invalidateSelf();
    }

    public void setDrawIconAlpha(float fraction) {
        Logger.info("PopupBlurWithIconDrawable", "set Icon alpha =" + fraction);
        mDrawIconAlpha = (int) (fraction * 255);
        invalidateSelf();
    }

    public float getIconAlpha() {
        // Undoes the scaling from setFraction; because of truncation, 0.5 reads back as 127 / 255,
        // about 0.498.
        return mIconAlpha / 255.0f;
    }

    /**
     * Saturation 0.8 slightly mutes colours (1 leaves them unchanged, 0 is grey). A new filter is
     * built on every drawDragLayer call.
     */
    public final void setColorMatrix(Paint paint) {
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.setSaturation(0.8f);
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
    }

    public Rect getIconDestRect() {
        return mIconDestRect;
    }
}
