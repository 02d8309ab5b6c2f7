package com.hihonor.android.launcher.pdk.interf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import androidx.annotation.NonNull;

import com.hihonor.android.launcher.pdk.annotation.PluginDependClass;
import com.hihonor.android.launcher.pdk.view.IItemInfo;

import java.util.Map;

/**
 * IIconISDK
 */
@PluginDependClass
public interface IIcon {
    /**
     * getIconDpi
     *
     * @return getIconDpi
     */
    int getIconDpi();

    /**
     * isDefaultIcon
     *
     * @param icon icon
     * @param user user
     * @return isDefaultIcon
     */
    boolean isDefaultIcon(Bitmap icon, UserHandle user);

    /**
     * getOptimizationIcon
     *
     * @param icon icon
     * @return Bitmap
     */
    Bitmap getOptimizationIcon(Bitmap icon);

    /**
     * getFullResDefaultActivityIcon
     *
     * @return Drawable
     */
    Drawable getFullResDefaultActivityIcon();

    /**
     * getDefaultIcon
     *
     * @param user user
     * @return Bitmap
     */
    Bitmap getDefaultIcon(UserHandle user);

    /**
     * getFullResIcon
     *
     * @param info info
     * @param user user
     * @return Drawable
     */
    Drawable getFullResIcon(ResolveInfo info, @NonNull UserHandle user);

    /**
     * updateIcon
     *
     * @param intent intent
     * @param icon icon
     * @param user user
     */
    void updateIcon(Intent intent, Bitmap icon, UserHandle user);

    /**
     * getTitle
     *
     * @param intent intent
     * @param user user
     * @return CharSequence
     */
    CharSequence getTitle(Intent intent, UserHandle user);

    /**
     * updateIconsForPkg
     *
     * @param packageName packageName
     * @param user user
     */
    void updateIconsForPkg(String packageName, UserHandle user);

    /**
     * getIcon
     *
     * @param intent intent
     * @param user user
     * @return Bitmap
     */
    Bitmap getIcon(Intent intent, UserHandle user);

    /**
     * getTitleAndIcon
     *
     * @param shortcutInfo ShortcutInfo
     */
    void getTitleAndIcon(IItemInfo shortcutInfo);

    /**
     * getTitleAndIcon
     *
     * @param shortcutInfo ShortcutInfo
     * @param labelMap labelMap
     */
    void getTitleAndIcon(IItemInfo shortcutInfo, Map<Object, CharSequence> labelMap);

    /**
     * getIcon
     *
     * @param componentName componentName
     * @param kindData kindData
     * @return Bitmap
     */
    Bitmap getIcon(ComponentName componentName, Map<Object, CharSequence> kindData);

    /**
     * changeStkNameAndIcon
     *
     * @param componentName componentName
     * @param shortcutInfo shortcutInfo
     * @param kindData kindData
     * @param user user
     */
    void changeStkNameAndIcon(ComponentName componentName, IItemInfo shortcutInfo,
                              Map<Object, CharSequence> kindData, UserHandle user);
}
