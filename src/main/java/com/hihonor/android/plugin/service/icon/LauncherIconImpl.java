/*
 * Exposes the launcher's icon services to plugins. Most calls go to the IconCache singleton,
 * converting the platform UserHandle into the launcher's compat handle on the way. Dynamic-icon
 * checks go to DynamicIconManager or to an instanceof test, and drawable-to-bitmap conversion goes
 * to IconBitmapUtils. The methods that need the running Launcher or application return null when
 * it is absent instead of calling further.
 */
package com.hihonor.android.plugin.service.icon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.view.View;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.IconBitmapUtils;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.compat.LauncherAppsCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.dynamicicon.DynamicIcon;
import com.hihonor.android.launcher.dynamicicon.DynamicIconManager;
import com.hihonor.android.launcher.utils.ui.DrawableUtil;
import com.hihonor.plugin.launcher.icon.ILauncherIcon;

import java.util.Map;

/**
 * LauncherIcon实现
 *
 */
public class LauncherIconImpl implements ILauncherIcon {
    @Override
    public boolean isDynamicIcon(String itemId) {
        // Checks by item id through the manager, while the View overload below checks only the
        // view's type. The two can be used on different inputs and need not agree.
        return DynamicIconManager.isDynamicIcon(itemId);
    }

    @Override
    public boolean isDynamicIcon(View v) {
        return v instanceof DynamicIcon;
    }

    @Override
    public Bitmap getOptimizationIcon(Bitmap iconBitmap) {
        // Optimisation needs the current Launcher as context. Without one, null is returned, not
        // the unprocessed input bitmap.
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.warn("LauncherIconImpl", "optimization icon , launcher null");
            return null;
        }
        return DrawableUtil.getOptimizationIcon(iconBitmap, launcher);
    }

    @Override
    public Bitmap getDefaultIcon(UserHandle userHandle) {
        return IconCache.getInstace().getDefaultIcon(UserHandleCompat.fromUser(userHandle));
    }

    @Override
    public Drawable getFullResDefaultActivityIcon() {
        return IconCache.getInstace().getFullResDefaultActivityIcon();
    }

    @Override
    public Drawable getFullResIcon(ResolveInfo info, @NonNull UserHandle user) {
        return IconCache.getInstace().getFullResIcon(info, UserHandleCompat.fromUser(user));
    }

    @Override
    public CharSequence getTitle(Intent intent, UserHandle user) {
        return IconCache.getInstace().getTitle(intent, UserHandleCompat.fromUser(user));
    }

    @Override
    public Bitmap getIcon(Intent intent, UserHandle user) {
        return IconCache.getInstace().getIcon(intent, UserHandleCompat.fromUser(user));
    }

    @Override
    public Bitmap getIcon(ComponentName componentName, Map<Object, CharSequence> labelCache) {
        // Resolves the component's activity before asking the cache, so the cache gets both the
        // component name and its resolve result. Null is returned early if the application
        // instance or LauncherAppsCompat is missing.
        LauncherApplication application = LauncherApplication.getActiveInstance();
        if (application == null) {
            return null;
        }
        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(application);
        if (launcherApps == null) {
            return null;
        }
        // An intent carrying only the component is built for resolution. The lookup always uses
        // the current process's user handle, whatever profile the component belongs to.
        Intent intent = new Intent();
        intent.setComponent(componentName);
        return IconCache.getInstace().getIcon(componentName,
                launcherApps.resolveActivity(intent, UserHandleCompat.myUserHandle()), labelCache);
    }

    @Override
    public Bitmap adaptiveIconToBitmap(Drawable icon) {
        return IconBitmapUtils.adaptiveIconToBitmap(icon);
    }

    @Override
    public boolean isDefaultIcon(Bitmap bitmap, UserHandle user) {
        // Unlike the other user-taking methods here, the platform UserHandle is passed through
        // without conversion to the compat type.
        return IconCache.getInstace().isDefaultIcon(bitmap, user);
    }

    @Override
    public void updateIcon(Intent intent, Bitmap bitmap, UserHandle user) {
        IconCache.getInstace().updateIcon(intent, bitmap, UserHandleCompat.fromUser(user));
    }

    @Override
    public int getIconDpi() {
        return IconCache.getInstace().getIconDpi();
    }

    @Override
    public void updateIconsForPkg(String pkg, UserHandle user) {
        // Passes the package name unchanged and converts only the user, so the update is scoped to
        // that package and user.
        IconCache.getInstace().updateIconsForPkg(pkg, UserHandleCompat.fromUser(user));
    }
}
