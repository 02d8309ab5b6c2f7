/*
 * Stand-in for the device OS framework's ResourcesEx: the maker's theme engine. The platform has
 * no theme engine, so no theme drawable exists, icons stay as drawn and no theme is set.
 */
package com.hihonor.android.content.res;

import android.app.ActivityThread;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ResourcesEx {
    private static final String TAG = "ResourcesEx";

    /** Theme type of the default (unthemed) system look. */
    private static final int THEME_TYPE_DEFAULT = 0;

    public static Drawable getThemeDrawableByName(Resources res, String name) {
        return null;
    }

    public static boolean isDrawableInThemes(Resources res, int resId) {
        return false;
    }

    /**
     * Without the theme engine the icon is not reshaped: the bitmap comes back as given.
     */
    public static Bitmap getOptimizationIcon(Resources res, Bitmap bitmap) {
        return bitmap;
    }

    /**
     * Without the theme engine no themed background is added: the drawable comes back as given.
     */
    public static Drawable handleAddIconBackground(Resources res, Drawable drawable) {
        return drawable;
    }

    public static String getThemeDesigner() {
        return null;
    }

    public static int getThemeType() {
        return THEME_TYPE_DEFAULT;
    }

    /**
     * Resources.getDrawableForDynamic (the maker's addition, build/framework-additions.py): a layer
     * of an app's dynamic icon. With no theme to replace it, it is the drawable of that name that
     * the installed app packageName ships; null when the app or the drawable is missing.
     */
    public static Drawable getDrawableForDynamic(Resources res, String packageName, String name) {
        try {
            Resources app = ActivityThread.currentApplication().getPackageManager()
                    .getResourcesForApplication(packageName);
            int id = app.getIdentifier(name, "drawable", packageName);
            return id == 0 ? null : app.getDrawableForDensity(id, res.getDisplayMetrics().densityDpi, null);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "getDrawableForDynamic: no app " + packageName);
            return null;
        }
    }

    /**
     * The platform keeps no themed icon cache to drop.
     */
    public static void removeIconCache(Resources res, String packageName) {
        Log.d(TAG, "removeIconCache: no theme icon cache for " + packageName);
    }
}
