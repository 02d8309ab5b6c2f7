/*
 * Classifies a View as a folder, folder icon or card folder. Each check defaults to false, so
 * without an override no view counts as any kind of folder.
 */
package com.hihonor.plugin.launcher.folder;

import android.view.View;

/**
 * 文件夹能力接口
 */
public interface ILauncherFolder {
    /**
     * 判断一个View是否是Folder
     */
    default boolean isFolder(View view) {
        return false;
    }

    /**
     * 判断一个View是否是FolderIcon
     */
    default boolean isFolderIcon(View view) {
        return false;
    }

    /**
     * 判断一个View是否是CardFolder
     */
    default boolean isCardFolder(View view) {
        return false;
    }
}
