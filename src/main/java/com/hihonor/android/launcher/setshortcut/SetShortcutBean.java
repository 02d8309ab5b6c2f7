/*
 * Holds one row of the set-shortcut list: an optional ShortcutInfo, a title, and a type that
 * SetShortcutAdapter maps to a view type.
 */
package com.hihonor.android.launcher.setshortcut;

import com.hihonor.android.launcher.ShortcutInfo;

/**
 * SetShortcutBean
 *
 */
public class SetShortcutBean {
    public ShortcutInfo shortcutInfo;
    public String title;
    public int type;

    public SetShortcutBean(ShortcutInfo shortcutInfo, String title, int type) {
        this.shortcutInfo = shortcutInfo;
        this.title = title;
        this.type = type;
    }

    public SetShortcutBean(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public ShortcutInfo getShortcutInfo() {
        return shortcutInfo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * The type is mutable because swapItem exchanges types between two beans.
     */
    public void setType(int type) {
        this.type = type;
    }
}
