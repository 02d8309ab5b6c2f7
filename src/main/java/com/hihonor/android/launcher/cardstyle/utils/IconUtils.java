/*
 * Finds an app's icon and title, first from the launcher model's idle-app list and then from
 * PackageManager. findShortcutInfo scans that list for application items (type 0) of the current
 * user, matching either by package or by exact component. getIcon prefers the icon cache for a
 * matched entry and otherwise loads the application icon, flattening adaptive icons to a bitmap.
 * getTitle prefers the entry's title and otherwise uses the application label. constructIcon
 * separately decodes raw image bytes into a drawable.
 */
package com.hihonor.android.launcher.cardstyle.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.PackageManagerHelper;

import java.util.Optional;

/**
 * Some utilities methods to find icon.
 */
public class IconUtils {
    private IconUtils() {
    }

    /**
     * Construct sketch icon from byte[] data.
     *
     * @param data The byte array of sketch icon.
     * @return The sketch icon.
     */
    public static Drawable constructIcon(byte[] data) {
        // Null or empty data returns null before the context is used.
        if (data == null || data.length == 0) {
            return null;
        }
        Context context = LauncherApplication.getActiveInstance();
        Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        return new BitmapDrawable(context.getResources(), icon);
    }

    private static ShortcutInfo findShortcutInfo(String pkgName) {
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        // Each call scans the whole idle-app list and returns the first match. If a package has
        // several activities, the package lookup returns whichever comes first.
        for (ShortcutInfo info : LauncherApplication.getActiveInstance().getModel().getAllIdleAppsList().data) {
            // item type 0: application
            if (info.mItemType == 0
                    && user.equals(info.mUser) && info.getComponent() != null) {
                if (pkgName.equals(info.getComponent().getPackageName())) {
                    return info;
                }
            }
        }
        return null;
    }

    private static ShortcutInfo findShortcutInfo(ComponentName compName) {
        UserHandleCompat user = UserHandleCompat.myUserHandle();
        for (ShortcutInfo info : LauncherApplication.getActiveInstance().getModel().getAllIdleAppsList().data) {
            // item type 0: application
            if (info.mItemType == 0
                    && user.equals(info.mUser) && info.getComponent() != null) {
                // Matches on package and class together, unlike the package-only overload above.
                if (info.getComponent().equals(compName)) {
                    return info;
                }
            }
        }
        return null;
    }


    /**
     * Get icon from appId.
     *
     * @param appInfo appInfo used to find app icon.
     * @return Drawable.
     */
    public static Drawable getIcon(Object appInfo) {
        if (appInfo == null) {
            return null;
        }
        ShortcutInfo shortcutInfo = null;
        Context context = LauncherApplication.getActiveInstance();
        String pkgName = "";
        // Any argument that is not a ComponentName is turned into a package name with
        // String.valueOf, for example a String holding the package name.
        if (appInfo instanceof ComponentName) {
            ComponentName compName = (ComponentName) appInfo;
            pkgName = compName.getPackageName();
            shortcutInfo = findShortcutInfo(compName);
        } else {
            pkgName = String.valueOf(appInfo);
            shortcutInfo = findShortcutInfo(pkgName);
        }
        if (shortcutInfo != null) {
            Optional<Bitmap> optionSource =
                    Utilities.getIconFromIconCacheFirst(shortcutInfo);
            // An empty cache result falls through to PackageManager instead of returning null.
            if (optionSource.isPresent()) {
                return new BitmapDrawable(context.getResources(), optionSource.get());
            }
        }
        PackageManager pm = context.getPackageManager();
        PackageItemInfo info = PackageManagerHelper.getApplicationInfo(pm, pkgName, 0);
        if (info != null) {
            Drawable icon = info.loadIcon(pm);
            // Adaptive icons are flattened with IconBitmapUtils. If that returns null, the method
            // returns null rather than the raw adaptive drawable.
            if (icon instanceof AdaptiveIconDrawable) {
                Bitmap drawableToBitmap = IconBitmapUtils.adaptiveIconToBitmap(icon);
                if (drawableToBitmap != null) {
                    return new BitmapDrawable(context.getResources(), drawableToBitmap);
                }
            } else {
                return icon;
            }
        }

        return null;
    }

    /**
     * Get title from componentName.
     *
     * @param compName componentName used to find app title.
     * @return title.
     */
    public static String getTitle(ComponentName compName) {
        if (compName == null) {
            return null;
        }
        Context context = LauncherApplication.getActiveInstance();
        ShortcutInfo shortcutInfo = findShortcutInfo(compName);
        if (shortcutInfo != null) {
            String title = String.valueOf(shortcutInfo.getTitle());
            // An empty model title falls back to the application label.
            if (!StringUtils.isEmpty(title)) {
                return title;
            }
        }
        PackageManager pm = context.getPackageManager();
        PackageItemInfo info = PackageManagerHelper
                .getApplicationInfo(pm, compName.getPackageName(), 0);
        // The fallback uses the application's label, not the activity's. The result is null when
        // the package is not found.
        if (info != null) {
            return String.valueOf(info.loadLabel(pm));
        } else {
            return null;
        }
    }

}
