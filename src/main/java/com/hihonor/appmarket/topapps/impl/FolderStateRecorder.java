/*
 * Tracks whether the folder is open, along with the elapsed-realtime stamps of its last open and
 * close, so the duration getters can measure from them. setFolderState must run on each
 * transition, and -1 marks a stamp that was never set.
 */
package com.hihonor.appmarket.topapps.impl;

import android.os.SystemClock;

import com.hihonor.appmarket.topapps.util.TopAppsLog;

public final class FolderStateRecorder {
    public static boolean folderOpen;
    public static long openedTime = -1;
    public static long closedTime = -1;
    public static boolean reported;

    public static void setFolderState(Boolean folderState) {
        // Unboxes the argument, so a null Boolean throws; a repeated state is ignored and keeps
        // the first stamp.
        if (folderOpen == folderState) {
            TopAppsLog.info("FolderStateRecorder", "setFolderState: state not change, " + folderState);
            return;
        }
        folderOpen = folderState;
        if (folderOpen) {
            openedTime = SystemClock.elapsedRealtime();
            reported = false;
            return;
        }
        closedTime = SystemClock.elapsedRealtime();
    }

    public static long getOpenDuration() {
        if (openedTime < 0) {
            TopAppsLog.warn("FolderStateRecorder", "getOpenDuration: invalid opened time, " + openedTime);
            return -1;
        } else if (!folderOpen && closedTime >= openedTime) {
            return closedTime - openedTime;
        } else {
            return SystemClock.elapsedRealtime() - openedTime;
        }
    }

    /**
     * Gives a time only once the folder has reopened after closing: closed at 4000, reopened at
     * 9000 and now 9500 gives 5500. While the folder is still closed it returns -2.
     */
    public static long getLastCloseDuration() {
        if (closedTime < 0) {
            TopAppsLog.warn("FolderStateRecorder", "getLastCloseDuration: invalid closed time, " + closedTime);
            return -1;
        } else if (closedTime <= openedTime) {
            return SystemClock.elapsedRealtime() - closedTime;
        } else {
            TopAppsLog.warn("FolderStateRecorder", "getLastCloseDuration: closed time > opened time, " + openedTime + ", " + closedTime);
            return -2;
        }
    }
}
