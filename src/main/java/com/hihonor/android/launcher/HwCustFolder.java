/*
 * Default folder-swipe tip hooks: swipe is reported off, no tip is shown or dismissed, and none is
 * reported as showing.
 */
package com.hihonor.android.launcher;

import android.content.Context;

public class HwCustFolder {
    public boolean isShowFolderSwipe(Context context) {
        return false;
    }

    public void showFolderSwipeTip(ClingController clingController, Folder folder) {
    }

    public void dismissFolderSwipeTip(ClingController clingController) {
    }

    public boolean isFolderSwipeTipShowing(ClingController clingController) {
        return false;
    }
}
