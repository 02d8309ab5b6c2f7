package com.hihonor.android.launcher.continuityfolder;

import android.content.Context;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ShortcutInfo;

import java.util.List;

/**
 * Folder info of a continuity folder; the folder view for it is a ContinuityFolder.
 */
public class ContinuityFolderInfo extends FolderInfo {
    public ContinuityFolderInfo(Context context, int fId) {
        super(context, fId);
    }

    /**
     * Replaces the contents with the given items and rebuilds the folder's views from them.
     *
     * @param items the folder's new items
     * @param force rebuild even when this is no longer a continuity folder (it is being removed)
     */
    public void arrangeChildrenForContinuityFolder(List<ShortcutInfo> items, boolean force) {
        mContents.clear();
        mContents.addAll(items);
        if (force || ContinuityFolderManager.isContinuityFolder(this)) {
            Folder folder = getFolderIcon() != null ? getFolderIcon().getFolder() : null;
            if (folder instanceof ContinuityFolder) {
                ((ContinuityFolder) folder).arrangeChildrenForContinuityFolder(items);
                getFolderIcon().invalidate();
            }
            // Listeners are notified only after the view has been rebuilt.
            itemsChanged();
        }
    }

    /**
     * Adds a downloaded app to this folder; ignored when this is not a continuity folder.
     *
     * @param shortcutInfo the app
     */
    public void addAppToContinutyFolder(ShortcutInfo shortcutInfo) {
        if (ContinuityFolderManager.isContinuityFolder(this)) {
            add(shortcutInfo);
        }
    }
}
