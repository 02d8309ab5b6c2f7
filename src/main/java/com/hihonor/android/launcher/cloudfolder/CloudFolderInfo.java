/*
 * Extends FolderInfo for cloud folders. arrangeChildrenForCloudFolder replaces the folder's
 * contents with the given list and, when forced or when the folder counts as a cloud folder, has
 * the CloudFolder view rearrange, redraw and rebind, then signals the change. addAppToCloudFolder
 * adds a shortcut only to a cloud folder.
 */
package com.hihonor.android.launcher.cloudfolder;

import android.content.Context;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ShortcutInfo;

import java.util.List;

public class CloudFolderInfo extends FolderInfo {
    public boolean mNeedRefreshIcon = true;

    public CloudFolderInfo(Context context, int fId) {
        super(context, fId);
    }

    public void setNeedRefreshIcon(boolean needRefreshIcon) {
        this.mNeedRefreshIcon = needRefreshIcon;
    }

    public void arrangeChildrenForCloudFolder(List<ShortcutInfo> items, boolean force) {
        // Contents are replaced even when the view update below is skipped.
        mContents.clear();
        mContents.addAll(items);
        if (force || CloudFolderManager.isCloudFolder(this)) {
            ((CloudFolder) getFolderIcon().getFolder()).arrangeChildrenForCloudFolder(items);
            getFolderIcon().invalidate();
            getFolderIcon().bindCardFolderWorkspace(this, true);
            itemsChanged();
        }
    }

    public void addAppToCloudFolder(ShortcutInfo shortcutInfo) {
        if (CloudFolderManager.isCloudFolder(this)) {
            // For a folder that is not a cloud folder, the shortcut is dropped without notice.
            add(shortcutInfo);
        }
    }
}
