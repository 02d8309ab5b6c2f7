/*
 * Drives the folder swipe tip through ClingController, keyed by the folder_swipe_tip view id.
 * Whether swiping is enabled at all comes from the system setting hn_launcher_folder_swipe.
 */
package com.hihonor.android.launcher;

import android.content.Context;
import android.provider.Settings;

public class HwCustFolderImpl extends HwCustFolder {
    private static final int FOLDER_MAX_SIZE = 9;
    
    public static final String KEY_FOLDER_SWIPE = "swipe.left.right";

    @Override
    public void showFolderSwipeTip(ClingController clingController, Folder folder) {
        // The tip appears only for folders holding at least nine shortcuts; a folder with eight
        // returns early.
        if (folder == null || clingController == null || folder.getInfo().getFolderShortcutCount() < FOLDER_MAX_SIZE) {
            return;
        }
        clingController.showClingById(R.id.folder_swipe_tip, KEY_FOLDER_SWIPE, false);
    }

    @Override
    public void dismissFolderSwipeTip(ClingController clingController) {
        clingController.dismissClingById(R.id.folder_swipe_tip);
    }

    @Override
    public boolean isFolderSwipeTipShowing(ClingController clingController) {
        return clingController != null ?
                clingController.getShownClingById(R.id.folder_swipe_tip)!= null : false;
    }

    @Override
    public boolean isShowFolderSwipe(Context context) {
        if (context == null) {
            return false;
        }
        String folderSwipe = Settings.System.getString(context.getContentResolver(),
                "hn_launcher_folder_swipe");
        // Only the exact string "true" enables swiping; a missing setting reads as null and so
        // gives false.
        return Boolean.TRUE.toString().equals(folderSwipe);
    }
}
