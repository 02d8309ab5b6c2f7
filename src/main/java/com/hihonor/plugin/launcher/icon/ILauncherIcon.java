package com.hihonor.plugin.launcher.icon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * launcher icon
 */
public interface ILauncherIcon {

    /**
     * Updates the icon in package information.
     *
     * @param intent intent
     * @param icon   icon
     * @param user   user
     */
    default void updateIcon(Intent intent, Bitmap icon, UserHandle user) {
    }

    /**
     * Updates all icons in application information.
     *
     * @param packageName packageName
     * @param u           user
     */
    default void updateIconsForPkg(String packageName, UserHandle u) {
    }

    /**
     * Gets the title for application information.
     *
     * @param intent intent
     * @param user   The user
     * @return CharSequence
     */
    default CharSequence getTitle(Intent intent, UserHandle user) {
        // Title and icon lookups return null unless overridden; callers must handle a missing
        // result.
        return null;
    }

    /**
     * Gets a default icon of the application information.
     *
     * @param user user
     * @return Bitmap
     */
    default Bitmap getDefaultIcon(UserHandle user) {
        return null;
    }

    /**
     * Obtains the default icon.
     */
    default Drawable getFullResDefaultActivityIcon() {
        return null;
    }

    /**
     * getFullResIcon
     */
    default Drawable getFullResIcon(ResolveInfo info, @NonNull UserHandle user) {
        return null;
    }

    /**
     * Gets an icon that is not exists database.
     */
    default Bitmap getIcon(Intent intent, UserHandle user) {
        return null;
    }

    /**
     * getIconDpi
     */
    default int getIconDpi() {
        // A dpi of 0 is not a usable density; check it before passing it on to resource loading.
        return 0;
    }

    /**
     * adaptive icon to bitmap down
     */
    default Bitmap adaptiveIconToBitmap(Drawable icon) {
        return null;
    }

    /**
     * getOptimizationIcon
     */
    default Bitmap getOptimizationIcon(Bitmap d) {
        return null;
    }

    /**
     * isDefaultIcon
     */
    default boolean isDefaultIcon(Bitmap icon, UserHandle user) {
        // False by default, so no bitmap is ever recognized as the default icon.
        return false;
    }

    /**
     * getIcon
     */
    default Bitmap getIcon(ComponentName componentName, Map<Object, CharSequence> sPackageLabels) {
        // The labels map comes from the caller; the default neither reads nor fills it.
        return null;
    }

    /**
     * isDynamicIcon
     */
    default boolean isDynamicIcon(String packageName) {
        // Both overloads report no dynamic icon, whether asked by package name or by view.
        return false;
    }

    /**
     * isDynamicIcon
     */
    default boolean isDynamicIcon(View view) {
        return false;
    }
}
