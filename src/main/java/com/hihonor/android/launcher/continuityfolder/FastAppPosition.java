/*
 * Holds the folder appId, the shortcut and the package name of a fast app inside a continuity
 * folder. The constructor sets all three and getters read them back, though the fields are public
 * and writable.
 */
package com.hihonor.android.launcher.continuityfolder;

import com.hihonor.android.launcher.ShortcutInfo;

/**
 * 快速应用继续执行文件夹内应用需要的对象
 */
public class FastAppPosition {
    /**
     * 快速应用所在文件夹appId
     */
    public String mFolderId;

    /**
     * 快速应用对应的shortcut
     */
    public ShortcutInfo mShortcutInfo;

    /**
     * 应用包名
     */
    public String mPackageName;

    public FastAppPosition(String folderId, ShortcutInfo mShortcutInfo, String packageName) {
        this.mFolderId = folderId;
        this.mShortcutInfo = mShortcutInfo;
        this.mPackageName = packageName;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public ShortcutInfo getShortcutInfo() {
        return mShortcutInfo;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
