/*
 * Supplies the icon cache with the component, user, label and bitmap of each launcher activity.
 * loadIcon picks one of three icon sources. A clone app gets its plain icon at the cache's dpi.
 * Any other app uses a drawable preloaded by IconCache if there is one, or else the badged icon
 * passed through AdjustIconUtil, and is then registered with cacheMainScreenApp. The chosen bitmap
 * is wrapped by BitmapInfo.fromBitmap.
 */
package com.hihonor.android.launcher.icons.cache;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.launcher3.icons.BitmapInfo;
import com.android.launcher3.icons.cache.CachingLogic;
import com.hihonor.android.launcher.IconCache;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.TraceController;
import com.hihonor.android.launcher.Utilities;
import com.hihonor.android.launcher.cloneapp.CloneAppManager;
import com.hihonor.android.launcher.compat.LauncherActivityInfoCompat;
import com.hihonor.android.launcher.compat.UserHandleCompat;
import com.hihonor.android.launcher.utils.clearicon.AdjustIconUtil;

/**
 * 激活activity计算图标缓存逻辑
 */
public class LauncherActivityCachingLogic implements CachingLogic<LauncherActivityInfoCompat> {
    /**
     * Only its icon dpi is read here; preloading and registering go through the IconCache
     * singleton instead.
     */
    public final IconCache mCache;

    public LauncherActivityCachingLogic(IconCache cache) {
        mCache = cache;
    }

    @NonNull
    @Override
    public ComponentName getComponent(@NonNull LauncherActivityInfoCompat info) {
        return info.getComponentName();
    }

    @NonNull
    @Override
    public UserHandle getUser(@NonNull LauncherActivityInfoCompat info) {
        // Unwraps the compat handle into the platform UserHandle.
        return info.getUser().getUser();
    }

    @NonNull
    @Override
    public CharSequence getLabel(@NonNull LauncherActivityInfoCompat info) {
        return info.getLabel();
    }

    @NonNull
    @Override
    public BitmapInfo loadIcon(@NonNull Context context, @NonNull LauncherActivityInfoCompat object) {
        Bitmap bitmap;
        String pkg = getComponent(object).getPackageName();
        // Load logging is skipped for this one package only.
        if (!TextUtils.equals(pkg, "com.hihonor.deskclock")) {
            Logger.info("loadIcon:" + pkg);
        }
        // 克隆应用处理
        if (CloneAppManager.getInstance().isCloneAppByPkg(pkg, UserHandleCompat.fromUser(getUser(object)))) {
            // Clone apps skip the preload lookup and are not passed to cacheMainScreenApp.
            bitmap = Utilities.createIconBitmap(object.getIcon(mCache.getIconDpi()), context);
        } else {
            // 图标缓存加载
            Drawable drawableIcon = IconCache.getInstace().getPreloadIcon(object);
            if (drawableIcon != null) {
                bitmap = Utilities.createIconBitmap(drawableIcon, context);
            } else {
                // The trace section covers only the badged-icon fetch and conversion, tagged by
                // package.
                TraceController.traceBegin("getBadgedIcon." + pkg);
                bitmap = AdjustIconUtil.createIconBitmap(object.getBadgedIcon(mCache.getIconDpi()), context);
                TraceController.traceEnd();
            }
            // Runs for every non-clone app, whichever of the two sources gave the bitmap.
            IconCache.getInstace().cacheMainScreenApp(object);
        }
        return BitmapInfo.fromBitmap(bitmap);
    }
}
