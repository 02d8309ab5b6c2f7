/*
 * Stand-in for the device OS framework's WallpaperManagerEx: wallpaper bitmaps through the
 * android.app.WallpaperManager calls in android-all. The platform keeps no cropped or pre-blurred
 * copy and no starting points: the full bitmap stands for the crop, and the others are absent.
 */
package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;

import java.io.IOException;

public class WallpaperManagerEx {
    public static Bitmap getBitmap(WallpaperManager wallpaperManager) {
        return getCropBitmap(wallpaperManager);
    }

    public static Bitmap getBitmapNoScaled(WallpaperManager wallpaperManager) {
        return wallpaperManager.getBitmap();
    }

    public static synchronized Bitmap getCropBitmap(WallpaperManager wallpaperManager) {
        Bitmap bitmap = wallpaperManager.getBitmap();
        // The platform here hands the home screen's wallpaper out only as its file, written anew at each ask:
        // one reader at a time, so none reads it half written.
        if (bitmap == null) {
            try (ParcelFileDescriptor file = wallpaperManager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
                bitmap = file == null ? null : BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
            } catch (IOException e) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static Bitmap getBitmapEx(WallpaperManager wallpaperManager, int which, boolean returnDefault,
            boolean hardware, boolean scaled, boolean cropped) {
        return wallpaperManager.getBitmapAsUser(UserHandle.myUserId(), hardware, which, returnDefault);
    }

    public static Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect rect) {
        return null;
    }

    public static int[] getWallpaperStartingPoints(WallpaperManager wallpaperManager) {
        return null;
    }
}
