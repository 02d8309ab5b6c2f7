package com.hihonor.android.launcher.utils;

import android.content.ComponentName;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.shortcuts.ShortcutKey;

import java.util.HashSet;

/**
 * Utility class which allows testing a predicate on an item.
 */
public abstract class ItemInfoMatcher {

    /** Decides whether to accept or reject an item */
    public abstract boolean matches(ItemInfo info, ComponentName cn);

    /**
     * Matcher which checks if the item has one of the provided entities.
     */
    public static ItemInfoMatcher ofShortcutKeys(final HashSet<ShortcutKey> keys) {
        return new ItemInfoMatcher() {

            @Override
            public boolean matches(ItemInfo info, ComponentName cn) {
                // Matches only items of type 7 whose ShortcutKey is in keys. cn is ignored, and a
                // null info never matches.
                return (info == null) ? false : (info.getItemType()
                        == 7) &&
                        keys.contains(ShortcutKey.fromItemInfo(info));
            }
        };
    }
}
