/*
 * Base for a shortcut configuration activity entry. It fixes the component and user at
 * construction and exposes them, while subclasses supply the item type, the label and the
 * full-resolution icon, the icon drawn through an IconCache.
 */
package com.hihonor.android.launcher.compat;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;

import com.hihonor.android.launcher.IconCache;

/**
 * ShortcutConfigActivityInfo
 */
public abstract class ShortcutConfigActivityInfo {
    /**
     * Both fields are final and set only in the constructor, so an instance always refers to the
     * same component and user.
     */
    public final ComponentName mCn;

    public final UserHandle mUser;


    public ShortcutConfigActivityInfo(ComponentName cn, UserHandle user) {
        mCn = cn;
        mUser = user;
    }

    /**
     * getComponent
     *
     * @return ComponentName
     */
    public ComponentName getComponent() {
        return mCn;
    }

    /**
     * getItemType
     *
     * @return int
     */
    public abstract int getItemType();

    public UserHandle getUser() {
        return mUser;
    }

    /**
     * getLabel
     *
     * @return CharSequence
     */
    public abstract CharSequence getLabel();

    /**
     * getFullResIcon
     *
     * @param iconCache IconCache
     * @return Drawable
     */
    public abstract Drawable getFullResIcon(IconCache iconCache);
}
