package com.hihonor.android.launcher.utils;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;

import java.io.IOException;

/**
 * The wallpaper under a plugin's mask: the main colour of the wallpaper (for the plugin to pick
 * its mask by), and the putting of a mask over the static wallpaper.
 */
public final class HnWallpaperMask {
    private static final String TAG = "HnWallpaperMask";

    private HnWallpaperMask() {
    }

    /**
     * The main colour of the home-screen wallpaper, black when it is not known.
     */
    public static int getWallpaperColor() {
        Context context = LauncherApplication.getActiveInstance();
        if (context == null) {
            return Color.BLACK;
        }
        WallpaperColors colors = WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM);
        return colors == null ? Color.BLACK : colors.getPrimaryColor().toArgb();
    }

    /**
     * Draws the mask over the static wallpaper, stretched to it, and sets the result as the
     * home-screen wallpaper. A live wallpaper is left as it is.
     */
    public static void tryUpdateWallpaperWithMask(Context context, Bitmap mask) {
        if (context == null || mask == null || mask.isRecycled()) {
            return;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        if (manager.getWallpaperInfo() != null) {
            Logger.info(TAG, "tryUpdateWallpaperWithMask: live wallpaper, no mask");
            return;
        }
        try {
            Drawable wallpaper = manager.getDrawable();
            if (!(wallpaper instanceof BitmapDrawable)) {
                return;
            }
            Bitmap base = ((BitmapDrawable) wallpaper).getBitmap();
            Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(Bitmap.createScaledBitmap(mask, result.getWidth(), result.getHeight(), true), 0, 0, null);
            manager.setBitmap(result, null, true, WallpaperManager.FLAG_SYSTEM);
        } catch (IOException | SecurityException e) {
            Logger.warn(TAG, "tryUpdateWallpaperWithMask failed: " + e.getMessage());
        }
    }
}
