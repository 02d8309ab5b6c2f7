/*
 * Keeps a static, unsynchronized record of the last folder open and close times on the
 * elapsed-realtime clock, plus an open flag read through isFolderOpen.
 */
package app.folder.impl;

import android.os.SystemClock;

import com.hihonor.popularapps.sdk.utils.LogUtil;

/**
 * 用于记录打开、关闭文件夹的时间
 */
public class UIActionManager {

    /**
     * Holds the open flag set by setFolderOpen, not a duration.
     */
    public static boolean folderDuration;
    public static long folderOpenTime;
    public static long folderCloseTime;

    /**
     * If the last close is later than the last open, returns close minus open; otherwise it
     * measures from the open time to now. For example, opened at 1000 ms with no later close and
     * now at 4000 ms gives 3000.
     */
    public static long getFolderDuration() {
        return folderCloseTime > folderOpenTime ? folderCloseTime - folderOpenTime
                                                : SystemClock.elapsedRealtime() - folderOpenTime;
    }

    public static void setFolderOpen(boolean isOpen) {
        LogUtil.i("UIActionManager", "setFolderOpen() called with: isOpen = [" + isOpen + "]");
        folderDuration = isOpen;
        long currentTime = SystemClock.elapsedRealtime();
        if (isOpen) {
            folderOpenTime = currentTime;
        } else {
            folderCloseTime = currentTime;
        }
    }

    public static boolean isFolderOpen() {
        return folderDuration;
    }
}
