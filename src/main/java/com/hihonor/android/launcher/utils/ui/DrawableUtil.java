/*
 * Turns icon drawables into bitmaps and passes bitmaps through the icon optimization in
 * ResourcesEx. The optimization path converts a Drawable with IconBitmapUtils and hands the bitmap
 * to the Bitmap overload. That overload falls back to the unoptimized bitmap whenever no context
 * is given or the optimizer returns null. changeVectorDrawableToBitmap is a separate rasterizer
 * that draws the drawable onto a canvas at its intrinsic size.
 */
package com.hihonor.android.launcher.utils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.VectorDrawable;

import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.Logger;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;

/**
 * drawable util
 */
public class DrawableUtil {
    /**
     * 图片格式转换
     *
     * @param drawable drawable
     * @return Bitmap, or null if the drawable type is not supported
     */
    public static Bitmap changeVectorDrawableToBitmap(Drawable drawable) {
        // Only these four drawable types are rasterized here. Any other type, null included since
        // instanceof is false for null, yields null.
        if (!(drawable instanceof LayerDrawable || drawable instanceof GradientDrawable
            || drawable instanceof VectorDrawable || drawable instanceof HnIconVectorDrawable)) {
            return null;
        }
        // A non-positive intrinsic size means the drawable has no natural size, and
        // Bitmap.createBitmap rejects zero or negative dimensions, so null is returned instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's own bounds to fill the new bitmap, so anything sharing this
        // drawable instance sees the new bounds afterwards.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * get optimization icon
     *
     * @param drawable drawable
     * @param context context
     * @return Bitmap
     */
    public static Bitmap getOptimizationIcon(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }
        Bitmap originIcon = IconBitmapUtils.drawableToBitmap(drawable);
        return getOptimizationIcon(originIcon, context);
    }

    /**
     * get optimization icon
     *
     * @param originIcon originIcon
     * @param context context
     * @return Bitmap
     */
    public static Bitmap getOptimizationIcon(Bitmap originIcon, Context context) {
        // Without a context there are no Resources to optimize against, so the input bitmap, which
        // may itself be null, is returned as is.
        if (context == null) {
            return originIcon;
        }
        Resources res = context.getResources();
        Bitmap optimizedIcon = ResourcesEx.getOptimizationIcon(res, originIcon);
        if (optimizedIcon != null) {
            return optimizedIcon;
        }
        Logger.info("Drawable optimizedIcon is null, return origin");
        return originIcon;
    }

    /**
     * get BitmapDrawable if Optimization Icon is enabled
     *
     * @param drawable drawable
     * @param context context
     * @return BitmapDrawable
     */
    public static BitmapDrawable getOptimizationIconDrawable(Drawable drawable, Context context) {
        if (drawable == null) {
            return null;
        }
        Bitmap optimizedIcon = getOptimizationIcon(drawable, context);
        // The drawable is built without a Resources, so no target density from the context is
        // applied to the wrapped bitmap.
        return new BitmapDrawable(optimizedIcon);
    }
}
