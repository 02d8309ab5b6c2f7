package com.android.launcher3.icons;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * This class will be moved to androidx library. There shouldn't be any dependency outside
 * this package.
 * Draws icons into square bitmaps of one size, wrapping legacy icons into adaptive icons.
 */
public class BaseIconFactory implements AutoCloseable {
    private static final float ICON_BADGE_SCALE = 0.444f;
    private static final float LEGACY_ICON_SCALE = 0.7f * (1f / (1 + 2 * AdaptiveIconDrawable.getExtraInsetFraction()));

    public final Rect mOldBounds = new Rect();
    public final Context mContext;
    public final Canvas mCanvas;
    public final int mFillResIconDpi;
    public final int mIconBitmapSize;
    public final boolean mShapeDetection;

    public int mWrapperBackgroundColor = Color.WHITE;

    protected BaseIconFactory(Context context, int iconBitmapSize, int fillResIconDpi,
            boolean shapeDetection) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mShapeDetection = shapeDetection;
        mFillResIconDpi = fillResIconDpi;
        mIconBitmapSize = iconBitmapSize;
        mCanvas = new Canvas();
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        clear();
    }

    /**
     * Resets the state that one icon left behind, so the factory can be used again.
     */
    public void clear() {
        mWrapperBackgroundColor = Color.WHITE;
    }

    /**
     * The system's default activity icon at the given density.
     *
     * @param iconDpi the density
     * @return the icon
     */
    public static Drawable getFullResDefaultActivityIcon(int iconDpi) {
        return Resources.getSystem().getDrawableForDensity(android.R.mipmap.sym_def_app_icon, iconDpi);
    }

    /**
     * Wraps a legacy icon into an adaptive icon when asked, and reports the bounds of its visible
     * part and the scale that makes it the size of other icons.
     *
     * @param icon the icon
     * @param shrinkNonAdaptiveIcons whether legacy icons are wrapped
     * @param outIconBounds told the visible bounds as fractions of the icon
     * @param outScale told the scale in its first slot
     * @return the icon to draw
     */
    public Drawable normalizeAndWrapToAdaptiveIcon(Drawable icon, boolean shrinkNonAdaptiveIcons,
            RectF outIconBounds, float[] outScale) {
        if (icon == null) {
            return null;
        }
        float scale = 1f;
        if (shrinkNonAdaptiveIcons && !(icon instanceof AdaptiveIconDrawable)) {
            ColorDrawable background = new ColorDrawable(mWrapperBackgroundColor);
            float inset = (1 - LEGACY_ICON_SCALE) / 2;
            Drawable foreground = new InsetDrawable(icon, inset);
            icon = new AdaptiveIconDrawable(background, foreground);
        }
        if (outIconBounds != null) {
            // The whole square is taken as visible: no shape detection of transparent edges.
            outIconBounds.set(0, 0, 0, 0);
        }
        outScale[0] = scale;
        return icon;
    }

    /**
     * Draws the icon into a new bitmap of the factory's size.
     *
     * @param icon the icon
     * @param scale the scale of the icon within the bitmap
     * @return the bitmap
     */
    public Bitmap createIconBitmap(Drawable icon, float scale) {
        return createIconBitmap(icon, scale, mIconBitmapSize);
    }

    /**
     * Draws the icon, centred and scaled, into a new square bitmap.
     *
     * @param icon the icon
     * @param scale the scale
     * @param size the bitmap size in pixels
     * @return the bitmap
     */
    public Bitmap createIconBitmap(Drawable icon, float scale, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        if (icon == null) {
            return bitmap;
        }
        mCanvas.setBitmap(bitmap);
        mOldBounds.set(icon.getBounds());
        if (icon instanceof AdaptiveIconDrawable) {
            int offset = Math.round(size * (1 - scale) / 2);
            icon.setBounds(offset, offset, size - offset, size - offset);
        } else {
            if (icon instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
                Bitmap b = bitmapDrawable.getBitmap();
                if (bitmap != null && b != null && b.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(mContext.getResources().getDisplayMetrics());
                }
            }
            int width = size;
            int height = size;
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // Scales the icon so that it fits the square, keeping its aspect ratio.
                final float ratio = (float) intrinsicWidth / intrinsicHeight;
                if (intrinsicWidth > intrinsicHeight) {
                    height = (int) (width / ratio);
                } else if (intrinsicHeight > intrinsicWidth) {
                    width = (int) (height * ratio);
                }
            }
            final int left = (size - width) / 2;
            final int top = (size - height) / 2;
            icon.setBounds(left, top, left + width, top + height);
            mCanvas.save();
            mCanvas.scale(scale, scale, size / 2f, size / 2f);
            icon.draw(mCanvas);
            mCanvas.restore();
            icon.setBounds(mOldBounds);
            mCanvas.setBitmap(null);
            return bitmap;
        }
        icon.draw(mCanvas);
        icon.setBounds(mOldBounds);
        mCanvas.setBitmap(null);
        return bitmap;
    }

    public int getIconBitmapSize() {
        return mIconBitmapSize;
    }

    @Override
    public void close() {
        clear();
    }
}
