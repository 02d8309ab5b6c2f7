/*
 * Wraps an image for clipped drawing, backed either by a plain Bitmap or by task ThumbnailData,
 * together with the Paint and BitmapShader used to draw it. The bitmap getters prefer the plain
 * bitmap while it is unrecycled, then fall back to the thumbnail, and report null or 0 when
 * neither is usable.
 */
package com.hihonor.android.launcher.quickstep;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.systemui.shared.recents.model.ThumbnailData;

public class ClipImageInfo {
    public Bitmap mBitmap;
    public Paint mPaint = new Paint();
    public ThumbnailData mThumbnailData;
    public BitmapShader mBitmapShader;

    public ClipImageInfo(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public ClipImageInfo(ThumbnailData thumbnailData) {
        mThumbnailData = thumbnailData;
    }

    public Bitmap getBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            return mBitmap;
        }
        if (isThumbnailInvalid()) {
            return null;
        }
        return mThumbnailData.thumbnail;
    }

    public Rect getBounds() {
        if (mThumbnailData == null) {
            return null;
        }
        return mThumbnailData.bounds;
    }

    /**
     * Requires thumbnail data; on a bitmap-only or cleared instance this throws
     * NullPointerException.
     */
    public void setBounds(Rect rect) {
        mThumbnailData.bounds = rect;
    }

    public int getWindowMode() {
        if (mThumbnailData == null) {
            // fullscreen windowing mode
            return 1;
        }
        return mThumbnailData.windowingMode;
    }

    public ThumbnailData getThumbnailData() {
        return mThumbnailData;
    }

    public BitmapShader getBitmapShader() {
        return mBitmapShader;
    }

    public void setBitmapShader(BitmapShader bitmapShader) {
        mBitmapShader = bitmapShader;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public int getBitmapWidth() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            return mBitmap.getWidth();
        }
        if (isThumbnailInvalid()) {
            return 0;
        }
        return mThumbnailData.thumbnail.getWidth();
    }

    public int getBitmapHeight() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            return mBitmap.getHeight();
        }
        if (isThumbnailInvalid()) {
            return 0;
        }
        return mThumbnailData.thumbnail.getHeight();
    }

    /**
     * Turns on anti-aliasing and bitmap filtering on the paint passed in, which changes the
     * caller's own object; a null paint throws.
     */
    public void setPaint(Paint paint) {
        mPaint = paint;
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }

    /**
     * True when there is no data, no thumbnail, or a recycled thumbnail, which are the cases where
     * the thumbnail must not be read.
     */
    public boolean isThumbnailInvalid() {
        return mThumbnailData == null || mThumbnailData.thumbnail == null || mThumbnailData.thumbnail.isRecycled();
    }

    /**
     * Afterwards getPaint returns null and the bitmap getters return null or 0; the bitmap is only
     * dropped here, not recycled.
     */
    public void clearClipImageInfo() {
        mThumbnailData = null;
        mBitmapShader = null;
        mPaint = null;
        mBitmap = null;
    }
}
