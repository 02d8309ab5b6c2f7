/*
 * Static helpers for HiFolder icons and data. Icons built from a bitmap or from encoded bytes are
 * scaled to one dimension resource and bounded to a square; the bitmap and byte paths pass them
 * through DrawableUtil.getOptimizationIcon, and a default icon is used when no image is given.
 * Some live-folder bitmaps are built lazily into static fields under the class lock. Cached app
 * data is sent to a content provider through ContentResolver.call.
 */
package com.hihonor.android.launcher.hifolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherConstants;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.utils.GraphicUtil;
import com.hihonor.android.launcher.utils.hifolder.HistoryCloudAppInfo;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;

import java.util.ArrayList;

public class HiFolderTools {
    /**
     * Built on the first call to getLiveFolderUpdateIcon and reused after that.
     */
    public static Bitmap sLiveFolderUpdate;

    /**
     * Overwritten by each successful getDrawableFromByteByOriginStyle call, so it holds the last
     * icon decoded in that style.
     */
    public static Drawable sEmptyDrawable;

    public static Bitmap sLiveFolderUnClickedFastAppIcon;

    public static void setEmptyDrawable(Drawable drawable) {
        sEmptyDrawable = drawable;
    }

    /**
     * 通过ContentProvider迁移HiFolder缓存的应用数据。
     *
     * @param context 上下文
     * @param datas 数据
     */
    public static void transferHiFolderDataForOta(Context context,
            ArrayList<HistoryCloudAppInfo> datas) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The provider receives the list under the key "cachedapps" and is invoked with the method
        // name "transferLauncherData".
        bundle.putSerializable("cachedapps", datas);
        try {
            context.getContentResolver().call(LauncherConstants.HIFOLDER_URI,
                    "transferLauncherData", null, bundle);
        } catch (IllegalArgumentException e) {
            Logger.err("transferDataForOTA, IllegalArgumentException");
        }
    }

    public static Drawable getDrawableFromBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            return null;
        }
        int size = context.getResources().getDimensionPixelSize(2131166046);
        Bitmap icoBitmap;
        // A bitmap is scaled to a size × size square and optimised. A null bitmap falls back to
        // the scaled default icon, so a non-null context always yields a drawable.
        if (bitmap != null) {
            Bitmap scaledBitmap = Utilities.createScaledIconBitmap(bitmap, size, size);
            icoBitmap = DrawableUtil.getOptimizationIcon(scaledBitmap, context);
            Drawable drawable = new BitmapDrawable(icoBitmap);
            drawable.setFilterBitmap(true);
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } else {
            return getHiFolderScaleDefaultIcon(context, size);
        }
    }

    public static Drawable getDrawableFromByte(Context context, byte[] bytes) {
        if (context == null) {
            return null;
        }
        Bitmap icoBitmap;
        int size = context.getResources().getDimensionPixelSize(2131166046);
        // A null or empty array takes the same scaled-default fallback as a null bitmap.
        if (bytes != null && bytes.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap scaledBitmap = Utilities.createScaledIconBitmap(bmp, size, size);
            icoBitmap = DrawableUtil.getOptimizationIcon(scaledBitmap, context);
            Drawable drawable = new BitmapDrawable(icoBitmap);
            drawable.setFilterBitmap(true);
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } else {
            return getHiFolderScaleDefaultIcon(context, size);
        }
    }

    public static Drawable getDrawableFromByteByOriginStyle(Context context, byte[] bytes) {
        // Unlike getDrawableFromByte, null bytes return null, empty bytes return the unscaled
        // default icon, and decoded images skip the optimisation step.
        if (context == null || bytes == null) {
            return null;
        }
        Bitmap iconBitmap;
        int size = context.getResources().getDimensionPixelSize(2131166046);
        if (bytes.length > 0) {
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            iconBitmap = Utilities.createScaledIconBitmap(bmp, size, size);
            Drawable drawable = new BitmapDrawable(iconBitmap);
            drawable.setFilterBitmap(true);
            drawable.setBounds(0, 0, size, size);
            setEmptyDrawable(drawable);
            return drawable;
        } else {
            return getHiFolderDefaultIcon(context, size);
        }
    }

    /**
     * 获取HiFolder默认图标。
     *
     * @param context 上下文
     * @param size 大小
     * @return drawable
     */
    public static Drawable getHiFolderDefaultIcon(Context context, int size) {
        // A size of zero or less gives null rather than a drawable with empty bounds.
        if (context == null || size <= 0) {
            return null;
        }
        Drawable drawable =
                context.getResources().getDrawable(2131230949);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * 获取HiFolder默认图标。
     *
     * @param context 上下文
     * @param size 大小
     * @return drawable
     */
    public static Drawable getHiFolderScaleDefaultIcon(Context context, int size) {
        if (context == null || size <= 0) {
            return null;
        }
        Bitmap iconBitmap;
        Drawable drawable =
                context.getResources().getDrawable(2131230949);
        // A GradientDrawable is drawn into a size × size ARGB_8888 bitmap and put through the same
        // scale and optimisation steps as real icons. Any other drawable is returned as-is with
        // its bounds set.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable initialDr = (GradientDrawable) drawable;
            Bitmap createIconBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createIconBitmap);
            initialDr.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            initialDr.draw(canvas);
            Bitmap scaledBitmap = Utilities.createScaledIconBitmap(createIconBitmap, size, size);
            iconBitmap = DrawableUtil.getOptimizationIcon(scaledBitmap, context);
            Drawable drawable1 = new BitmapDrawable(iconBitmap);
            drawable1.setFilterBitmap(true);
            drawable1.setBounds(0, 0, size, size);
            return drawable1;
        } else {
            drawable.setBounds(0, 0, size, size);
            return drawable;
        }
    }

    /**
     * getLiveFolderUpdateIcon
     *
     * @return Bitmap
     */
    public static synchronized Bitmap getLiveFolderUpdateIcon() {
        if (sLiveFolderUpdate == null) {
            Drawable drawable = LauncherApplication.getActiveInstance().getResources()
                    .getDrawable(2131233074);
            sLiveFolderUpdate = GraphicUtil.drawableToBitmap(drawable);
        }

        return sLiveFolderUpdate;
    }

    public static synchronized Bitmap getLiveFolderNoDownloadIcon() {
        // Not cached: each call decodes and converts the drawable again.
        Drawable drawable = LauncherApplication.getActiveInstance().getResources()
                .getDrawable(2131231513);
        return GraphicUtil.drawableToBitmap(drawable);
    }

    public static synchronized Bitmap getLiveFolderUnClickedFastAppIcon() {
        // Built lazily under the class lock, in the same way as the update icon.
        if (sLiveFolderUnClickedFastAppIcon == null) {
            Drawable drawable = LauncherApplication.getActiveInstance().getResources()
                    .getDrawable(2131231514);
            sLiveFolderUnClickedFastAppIcon = GraphicUtil.drawableToBitmap(drawable);
        }

        return sLiveFolderUnClickedFastAppIcon;
    }
}
