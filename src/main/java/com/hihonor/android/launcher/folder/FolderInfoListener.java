package com.hihonor.android.launcher.folder;

import com.hihonor.android.launcher.ShortcutInfo;

import java.util.List;

/**
 * Folder item operation listener interface
 *
 */
public interface FolderInfoListener {
    /**
     * add item listener
     *
     * @param shortcutInfo add shortcut info
     */
    void onAdd(ShortcutInfo shortcutInfo);

    /**
     * item remove listener
     *
     * @param shortcutInfo remove shortcut info
     */
    void onRemove(ShortcutInfo shortcutInfo);

    /**
     * folder title changed listener
     *
     * @param newTitle new title
     */
    void onTitleChanged(CharSequence newTitle);

    /**
     * start refresh listener
     */
    void onStartRefresh();

    /**
     * stop refresh listener
     *
     */
    void onStopRefresh();

    /**
     * item update info listener
     *
     * @param shortcutInfo update shortcut info
     */
    void onItemUpdate(ShortcutInfo shortcutInfo);

    /**
     * item changed listener
     */
    void onItemsChanged();

    /**
     * Remove sd card apps
     *
     * @param shortcutInfos removed shortcut infos
     */
    void onRemoveSdCardApps(List<ShortcutInfo> shortcutInfos);

    /**
     * Add to ori position listener
     *
     * @param shortcutInfo add shortcut info
     */
    void onAddToOriPosition(ShortcutInfo shortcutInfo);
}
