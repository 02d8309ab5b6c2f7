/*
 * Static helpers for the one-step feature. They cover a reflective status bar height lookup,
 * rasterizing a vector drawable, the screen size oriented for a rotation, and a check of whether
 * the feature is available. They read from the launcher application and the platform and keep no
 * state of their own.
 */
package com.hihonor.android.launcher.onestep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.accessbilityutils.TalkBackUtils;
import com.hihonor.android.launcher.dynamiccells.CellNumCalculator;
import com.hihonor.android.launcher.quickstep.singlehand.SingleHandManager;

import java.lang.reflect.Field;

/**
 * Utils of one step window
 */
public class Utils {
    /**
     * 获取标题栏的高度
     *
     * @param context 上下文
     * @return 标题栏的高度
     */
    public static int getTitleBarHeight(Context context) {
        if (context == null) {
            // -1 covers both a null context and every caught failure below, so callers get a
            // negative height instead of an exception.
            return -1;
        }
        int titleBarHeight = -1;
        try {
            // Finds the id of the framework's internal status_bar_height dimension by reflection,
            // then resolves it through the context's resources. Despite the method name, the value
            // returned is the status bar height.
            Class<?> resClass = Class.forName("com.android.internal.R$dimen");
            Field field = resClass.getField("status_bar_height");
            Object mContext = resClass.newInstance();
            int titleBarId = Integer.parseInt(field.get(mContext).toString());
            titleBarHeight = context.getResources().getDimensionPixelSize(titleBarId);
        } catch (IllegalAccessException e) {
            Logger.err("Utils", "getTitleBarHeight: IllegalAccessException");
        } catch (InstantiationException e) {
            Logger.err("Utils", "getTitleBarHeight: InstantiationException");
        } catch (NoSuchFieldException e) {
            Logger.err("Utils", "getTitleBarHeight: NoSuchFieldException");
        } catch (ClassNotFoundException e) {
            Logger.err("Utils", "getTitleBarHeight: ClassNotFoundException");
        } catch (NumberFormatException e) {
            Logger.err("Utils", "getTitleBarHeight: NumberFormatException");
        }
        return titleBarHeight;
    }

    /**
     * 获取Bitmap图片
     *
     * @param context 上下文
     * @return Bitmap
     */
    public static Bitmap getBitmapFromVectorDrawable(Context context, int imageId) {
        Drawable drawable = ContextCompat.getDrawable(context, imageId);
        if(drawable == null) {
            return null;
        }
        // Rasterizes at the drawable's intrinsic size into an ARGB_8888 bitmap, so the pixel size
        // follows the resource and screen density.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must cover the whole canvas, or the drawable would paint at whatever bounds
        // it already had.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 根据旋转角度获取对应的屏幕长宽
     *
     * @param rotation 旋转角度
     * @return 长宽
     */
    public static Point getScreenSizeByRotation(int rotation) {
        Point originSize = CellNumCalculator.getScreenSize(LauncherApplication.getActiveInstance(), false, true);
        Point point = new Point(originSize.x, originSize.y);
        // Portrait rotations expect width below height and landscape rotations width above height.
        // A matching measured size is returned as is, and otherwise the axes are swapped. Example:
        // a measured 2400×1080 at ROTATION_0 becomes 1080×2400.
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
            if (originSize.x < originSize.y) {
                return point;
            }
        } else {
            if (originSize.x > originSize.y) {
                return point;
            }
        }
        // A square size reaches this swap in either branch, where it changes nothing.
        point.x = originSize.y;
        point.y = originSize.x;
        return point;
    }

    /**
     * 是否支持一步多窗
     *
     * @return true 支持、false 不支持
     */
    public static boolean isSupportOneStepMultiWindow() {
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return false;
        }
        int launcherType = Settings.getLauncherType();
        // Only launcher types 1 and 4 support the feature; any other type returns false.
        if (launcherType != 1
                && launcherType != 4) {
            return false;
        }

        // The feature is also unavailable in single-hand mode or while TalkBack is enabled.
        return !SingleHandManager.INSTANCE.get(LauncherApplication.getActiveInstance()).isSingleHandMode()
                && !TalkBackUtils.isTalkbackEnabled();
    }
}
