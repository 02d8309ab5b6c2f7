/*
 * Trims the transparent border from launcher icons by calling, through reflection, a platform
 * method that may not exist, and sizes and positions the trimmed result. getCutMethod looks up
 * that method once and caches it in gCutMethod, and isEnabled reports whether the lookup
 * succeeded. When it is enabled, createIconBitmap cuts a source bitmap of exactly ICON_SIZE pixels
 * and wraps it in NoEdgeBitmapDrawable. createIcon then turns such a drawable into an
 * AdjustedBitmapDrawable whose target size is scaled by getSize, and setIconBound centers it by
 * that target size. Every path that cannot trim falls back to the ordinary icon rendering.
 */
package com.hihonor.android.launcher.utils.clearicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdjustIconUtil {
    /**
     * Shared rectangle returned by toCenter. Each call overwrites it, so callers must use or copy
     * it before the next call.
     */
    public static Rect gBounds = new Rect();

    /**
     * Stays null until getCutMethod succeeds. cutTransParent reads it directly, so getCutMethod or
     * isEnabled must have run first.
     */
    public static Method gCutMethod = null;
    /**
     * Read once when the class loads, and -1 when the property is absent. At -1, getSize returns
     * sizes unchanged.
     */
    public static final int ICON_SIZE = SystemPropertiesEx.getInt("ro.config.app_big_icon_size", -1);

    public static int nameIndex = 0;

    public static void setIconBound(int width, int height, int iconSize, int shadowSize, Drawable drawable) {
        // 不支持形状适配，原值返回
        if (!(drawable instanceof AdjustedBitmapDrawable)) {
            // The fallback box is iconSize wide, horizontally centered in width, and spans the
            // bottom shadowSize pixels, so its bottom edge equals height.
            drawable.setBounds(
                    (width - iconSize) / 2, height - shadowSize,
                    (width - iconSize) / 2 + iconSize, height - shadowSize + shadowSize);
            return;
        }

        AdjustedBitmapDrawable bitmapDrawable = (AdjustedBitmapDrawable) drawable;
        if (((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }

        // Sizes the bounds by the drawable's target size rather than its bitmap's pixel size.
        drawable.setBounds(toCenter(width, height, iconSize, shadowSize,
                bitmapDrawable.getRealWidth(), bitmapDrawable.getRealHeight()));
    }

    /**
     * Centers a realWidth by realHeight rectangle inside the fallback box. For example, width 200,
     * height 180, iconSize 120, shadowSize 120 and a real size of 100x100 give left 50, top 70,
     * right 150, bottom 170.
     */
    public static Rect toCenter(int width, int height, int iconSize, int shadowSize, int realWidth, int realHeight) {
        gBounds.left = (width - iconSize) / 2 + (iconSize - realWidth) / 2;
        gBounds.top = height - shadowSize + (shadowSize - realHeight) / 2;
        gBounds.right = gBounds.left + realWidth;
        gBounds.bottom = gBounds.top + realHeight;
        return gBounds;
    }

    /**
     * 按比例缩放
     *
     * @param formatSize 标准图标
     * @param oldSize    需要缩放的图标
     * @return 缩放后的偶数尺寸
     */
    public static int getSize(int formatSize, int oldSize) {
        if (AdjustIconUtil.ICON_SIZE == -1) {
            return oldSize;
        }
        // Scales by formatSize / ICON_SIZE, rounds up, then bumps odd results to even. For
        // example, formatSize 120, ICON_SIZE 160 and oldSize 150 give 112.5, then 113, then 114.
        int size = (int) Math.ceil((float) formatSize / AdjustIconUtil.ICON_SIZE * oldSize);
        return size % 2 == 0 ? size : size + 1;
    }

    /**
     * 创建BitmapDrawable
     *
     * @param bitmap       需要创建BitmapDrawable
     * @param formatSize   标准图标
     * @param srcIconDrawable 源icon Drawable
     * @return BitmapDrawable，bitmap不可用时返回null
     */
    public static BitmapDrawable createIcon(Bitmap bitmap, int formatSize, Drawable srcIconDrawable) {
        // Only drawables already trimmed get a target size. Others are zoomed to formatSize if
        // needed.
        if (!(srcIconDrawable instanceof NoEdgeBitmapDrawable)) {
            return new BitmapDrawable(IconBitmapUtils.zoomIfNeed(bitmap, formatSize));
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        return new AdjustedBitmapDrawable(bitmap, getSize(formatSize, bitmap.getWidth()),
                getSize(formatSize, bitmap.getHeight()));
    }

    public static boolean isEnabled() {
        return getCutMethod() != null;
    }

    /**
     * 清除IconCache
     * @param iconCache IconCache
     */
    public static void clearIconCache(IconCache iconCache) {
        if (!isEnabled()) {
            return;
        }
        if (iconCache != null) {
            iconCache.clear();
        }
    }

    /**
     * 获取自适应图标width
     *
     * @param foregroundDrawable LayerDrawable
     * @return 返回width
     */
    public static int getAdaptiveIconWidth(@NonNull AdaptiveIconDrawable drawable,
            @NonNull LayerDrawable foregroundDrawable) {
        if (drawable == null || foregroundDrawable == null) {
            return 0;
        }

        // With no cut method, the foreground's intrinsic size is used. With one, the background
        // bitmap's size is preferred when the background is a BitmapDrawable.
        if (!isEnabled()) {
            return foregroundDrawable.getIntrinsicWidth();
        }

        Bitmap backgroudnBitmap = getBackgroudnBitmap(drawable);
        if (backgroudnBitmap != null) {
            return backgroudnBitmap.getWidth();
        }

        return foregroundDrawable.getIntrinsicWidth();
    }

    /**
     * 获取自适应图标height
     *
     * @param foregroundDrawable LayerDrawable
     * @return 返回height
     */
    public static int getAdaptiveIconHeight(@NonNull AdaptiveIconDrawable drawable,
            @NonNull LayerDrawable foregroundDrawable) {
        if (drawable == null || foregroundDrawable == null) {
            return 0;
        }

        if (!isEnabled()) {
            return foregroundDrawable.getIntrinsicHeight();
        }

        Bitmap backgroudnBitmap = getBackgroudnBitmap(drawable);
        if (backgroudnBitmap != null) {
            return backgroudnBitmap.getHeight();
        }

        return foregroundDrawable.getIntrinsicHeight();
    }

    /**
     * 获取背景bitmap
     *
     * @return 背景bitmap，不存在时返回null
     */
    public static Bitmap getBackgroudnBitmap(@NonNull AdaptiveIconDrawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable background = drawable.getBackground();
        if (background instanceof BitmapDrawable) {
            return ((BitmapDrawable) background).getBitmap();
        }

        return null;
    }

    /**
     * 创建去除透明边框的图片
     *
     * @param icon 原icon
     * @param context context
     * @return bitmap
     */
    public static Bitmap createIconBitmap(Drawable icon, Context context) {
        if (!isEnabled()) {
            return Utilities.createIconBitmap(icon, context);
        }

        Bitmap srcBitmap = drawableToBitmap(icon);
        // Only bitmaps exactly ICON_SIZE square are trimmed. A null bitmap skips this test, and
        // then cutTransParent returns null, which leads to the fallback below.
        if (srcBitmap != null && (srcBitmap.getWidth() != ICON_SIZE
                || srcBitmap.getHeight() != ICON_SIZE)) {
            return Utilities.createIconBitmap(icon, context);
        }

        Bitmap cutBitmap = cutTransParent(srcBitmap);
        if (cutBitmap == null) {
            Logger.err("AdjustIconUtil ",
                    " createIconBitmap bitmap is null ");
            return Utilities.createIconBitmap(icon, context);
        }
        // Wrapping the trimmed bitmap marks it for createIcon to rescale later.
        return Utilities.createIconBitmap(new NoEdgeBitmapDrawable(cutBitmap), context);
    }

    public static Bitmap cutTransParent(Bitmap bitmap) {
        if (bitmap == null) {
            return bitmap;
        }

        Method method = gCutMethod;
        if (method == null) {
            Logger.err("AdjustIconUtil ",
                    " cutTransParent gCutMethod is null");
            return bitmap;
        }
        try {
            // The target is invoked as a static method, so the receiver is null. A non-Bitmap
            // result or a reflection failure returns null.
            Object object = method.invoke(null, bitmap);
            if (object instanceof Bitmap) {
                return (Bitmap) object;
            }
        } catch (IllegalAccessException e) {
            Logger.err("AdjustIconUtil cutTransParent IllegalAccessException");
        } catch (InvocationTargetException e) {
            Logger.err("AdjustIconUtil cutTransParent InvocationTargetException");
        }

        return null;

    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof AdaptiveIconDrawable) {
            return IconBitmapUtils.adaptiveIconToBitmap(drawable, null, true);
        }

        Logger.err("AdjustIconUtil ",
                " drawableToBitmap not support " + drawable);
        return null;
    }

    public static Method getCutMethod() {
        if (gCutMethod != null) {
            return gCutMethod;
        }

        try {
            Class<?> clazz = Class.forName("android.content.res.HwResourcesImpl");
            // On either lookup failure the field stays null, so every later call retries the
            // reflection.
            gCutMethod = clazz.getDeclaredMethod("cutTransParent", Bitmap.class);
            gCutMethod.setAccessible(true);
            Logger.info("AdjustIconUtil ", " getCutMethod exist");
        } catch (ClassNotFoundException e) {
            Logger.err("AdjustIconUtil getCutMethod ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.err("AdjustIconUtil getCutMethod NoSuchMethodException");
        }

        return gCutMethod;
    }
}
