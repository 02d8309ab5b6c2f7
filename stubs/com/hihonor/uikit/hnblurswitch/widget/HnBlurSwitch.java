/*
 * Stand-in for the UI kit's HnBlurSwitch (com.hihonor.uikit.hnblurswitch.widget): gives a view a
 * frosted background. When enabled, the view's background becomes the given picture of what lies
 * behind it, blurred by drawing it shrunk and stretched back with filtering, under a mask colour,
 * inside the blur outline. Without such a picture only the mask shows.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class HnBlurSwitch {
    private static final int DEFAULT_MASK_COLOUR = 0xCCF1F3F5;
    private static final float DEFAULT_BLUR_SCALE = 0.1f;
    private static final int MAX_ALPHA = 255;

    private final View mView;
    private Drawable mOriginalBackground;
    private boolean mIsBlurEnabled;
    private int mMaskColour = DEFAULT_MASK_COLOUR;
    private boolean mIsNeedClipToOutline = true;
    private final RectF mOutline = new RectF();
    private float mOutlineRadius;
    private boolean mHasOutline;
    private Bitmap mRootBitmap;
    private float mBlurScaleX = DEFAULT_BLUR_SCALE;
    private float mBlurScaleY = DEFAULT_BLUR_SCALE;
    private float mBlurRadiusX;
    private float mBlurRadiusY;
    private Shader.TileMode mEdgeTreatment = Shader.TileMode.CLAMP;
    private int mBlurMode;
    private float mSaturation = 1.0f;
    private float mOutlineAlpha = 1.0f;

    /**
     * @param blurType the kit's blur style; this stand-in has one style, the mask colour sets the tone
     */
    public HnBlurSwitch(Context context, View view, int blurType) {
        mView = view;
    }

    /**
     * Whether the device can blur what lies behind a window.
     */
    public static boolean isDeviceBlurAbilityOn(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager != null && windowManager.isCrossWindowBlurEnabled();
    }

    /**
     * Whether the platform can blur; without a context the window manager cannot be asked, so
     * only the platform version counts.
     */
    public static boolean isDeviceBlurAbilityOn(Resources resources) {
        return resources != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public void setViewBlurEnable(boolean isEnable) {
        if (mView == null || isEnable == mIsBlurEnabled) {
            return;
        }
        mIsBlurEnabled = isEnable;
        if (isEnable) {
            mOriginalBackground = mView.getBackground();
            mView.setBackground(new BlurDrawable());
        } else {
            mView.setBackground(mOriginalBackground);
            mOriginalBackground = null;
        }
    }

    /**
     * Keeps the mask colour's hue and sets its opacity, from 0 to 1.
     */
    public void setBlurMaskColorAlpha(float alpha) {
        int a = Math.round(Math.max(0.0f, Math.min(alpha, 1.0f)) * MAX_ALPHA);
        mMaskColour = Color.argb(a, Color.red(mMaskColour), Color.green(mMaskColour), Color.blue(mMaskColour));
        refresh();
    }

    /**
     * Sets the opacity, from 0 to 1, of the whole frosted area inside the blur outline.
     */
    public void setBlurOutlineAlpha(float alpha) {
        mOutlineAlpha = Math.max(0.0f, Math.min(alpha, 1.0f));
        refresh();
    }

    public void setCustomizeBlurMaskColor(int colour) {
        mMaskColour = colour;
        refresh();
    }

    public void setNeedClipToOutLine(boolean isNeedClip) {
        mIsNeedClipToOutline = isNeedClip;
        refresh();
    }

    /**
     * Limits the frosted area to a round rectangle in the view's coordinates.
     */
    public void setBlurOutLine(float left, float top, float right, float bottom, float radius) {
        mOutline.set(left, top, right, bottom);
        mOutlineRadius = radius;
        mHasOutline = true;
        refresh();
    }

    public void setBlurOutLine(int left, int top, int right, int bottom, float radius) {
        setBlurOutLine((float) left, (float) top, (float) right, (float) bottom, radius);
    }

    /**
     * @param bitmap a picture of what lies behind the view, in the view's coordinates
     */
    public void setRootViewBitmapBlur(Bitmap bitmap) {
        mRootBitmap = bitmap;
        refresh();
    }

    public void setBlurRadius(float radiusX, float radiusY) {
        mBlurRadiusX = radiusX;
        mBlurRadiusY = radiusY;
        refresh();
    }

    public void setBlurScaleX(float scale) {
        mBlurScaleX = scale;
        refresh();
    }

    public void setBlurScaleY(float scale) {
        mBlurScaleY = scale;
        refresh();
    }

    public void setBlurEdgeTreatment(Shader.TileMode edgeTreatment) {
        mEdgeTreatment = edgeTreatment == null ? Shader.TileMode.CLAMP : edgeTreatment;
        refresh();
    }

    /**
     * Records the kit's blur algorithm; this stand-in has only the shrink-and-stretch blur.
     */
    public void setBlurBlurMode(int blurMode) {
        mBlurMode = blurMode;
    }

    public void setBlurSaturation(float saturation) {
        mSaturation = saturation;
        refresh();
    }

    private void refresh() {
        if (mIsBlurEnabled && mView != null) {
            mView.invalidate();
        }
    }

    /**
     * Shrinking by the blur scale, or further when the blur radius asks for it, is what blurs.
     */
    private float effectiveScale(float scale, float radius) {
        float byRadius = radius > 1.0f ? 1.0f / radius * 8.0f : 1.0f;
        return Math.max(0.01f, Math.min(Math.min(scale <= 0.0f ? 1.0f : scale, byRadius), 1.0f));
    }

    private final class BlurDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Matrix mMatrix = new Matrix();

        @Override
        public void draw(Canvas canvas) {
            RectF area = mHasOutline ? new RectF(mOutline) : new RectF(getBounds());
            float radius = mHasOutline && mIsNeedClipToOutline ? mOutlineRadius : 0.0f;
            int saveCount = mOutlineAlpha < 1.0f
                    ? canvas.saveLayerAlpha(area, Math.round(mOutlineAlpha * MAX_ALPHA)) : -1;
            if (mRootBitmap != null && !mRootBitmap.isRecycled()) {
                float sx = effectiveScale(mBlurScaleX, mBlurRadiusX);
                float sy = effectiveScale(mBlurScaleY, mBlurRadiusY);
                int w = Math.max(1, Math.round(mRootBitmap.getWidth() * sx));
                int h = Math.max(1, Math.round(mRootBitmap.getHeight() * sy));
                Bitmap small = Bitmap.createScaledBitmap(mRootBitmap, w, h, true);
                BitmapShader shader = new BitmapShader(small, mEdgeTreatment, mEdgeTreatment);
                mMatrix.setScale(mRootBitmap.getWidth() / (float) w, mRootBitmap.getHeight() / (float) h);
                shader.setLocalMatrix(mMatrix);
                mPaint.setShader(shader);
                ColorMatrix saturation = new ColorMatrix();
                saturation.setSaturation(mSaturation);
                mPaint.setColorFilter(new ColorMatrixColorFilter(saturation));
                canvas.drawRoundRect(area, radius, radius, mPaint);
                mPaint.setShader(null);
                mPaint.setColorFilter(null);
            }
            mPaint.setColor(mMaskColour);
            canvas.drawRoundRect(area, radius, radius, mPaint);
            if (saveCount >= 0) {
                canvas.restoreToCount(saveCount);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
