/*
 * Sorts views for plugins into folders, card folders and folder icons. A view that is itself a
 * CardFolder or FolderIcon is classified by its type. An open Folder view is judged by the icon
 * recorded in its FolderInfo: a CardFolder icon makes it a card folder, and any other non-null
 * icon makes it a folder icon. So for a Folder the two checks never both return true.
 */
package com.hihonor.android.plugin.service.folder;

import android.view.View;

import com.hihonor.android.launcher.Folder;
import com.hihonor.android.launcher.FolderIcon;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolder;
import com.hihonor.plugin.launcher.folder.ILauncherFolder;

/**
 *  LauncherFolder实现
 *
 */
public class LauncherFolderImpl implements ILauncherFolder {
    @Override
    public boolean isCardFolder(View v) {
        if (v instanceof CardFolder) {
            return true;
        } else if (v instanceof Folder) {
            // A Folder with no info is not treated as a card folder.
            return ((Folder) v).getInfo() != null && ((Folder) v).getInfo().getFolderIcon() instanceof CardFolder;
        }
        return false;
    }

    @Override
    public boolean isFolder(View v) {
        return v instanceof Folder;
    }

    @Override
    public boolean isFolderIcon(View v) {
        if (v instanceof FolderIcon) {
            return true;
        } else if (v instanceof Folder) {
            FolderInfo info = ((Folder) v).getInfo();
            // Returns false for a Folder whose info or icon is null, and for one whose icon is a
            // CardFolder, because isCardFolder claims that case.
            return info != null && info.getFolderIcon() != null && !(info.getFolderIcon() instanceof CardFolder);
        }
        return false;
    }
}
