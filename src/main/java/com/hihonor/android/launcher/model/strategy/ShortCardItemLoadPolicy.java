/*
 * Builds a FolderInfo for a short-card row with item type 15. It reuses or makes the folder
 * registered under the row id, and copies the title, position and span from the cursor. The
 * minimum span is set equal to the span only while a Launcher instance exists.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;

public class ShortCardItemLoadPolicy extends FolderItemLoadPolicy {
    public ShortCardItemLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
            LoaderTask loaderTask, ItemInfo[][][] placements) {
        super(context, loaderCursor, bgDataModel, loaderTask, placements);
    }

    @Override
    public FolderInfo buildItemInfo() {
        long itemId = this.mLoaderCursor.getId();
        FolderInfo folderInfo = LauncherModel.findOrMakeFolder(this.mContext,
                LauncherModel.getFolders(), itemId, 15);
        folderInfo.setTitle(this.mLoaderCursor.getTitle());
        // The title is used as stored and always flagged as multi-language, with none of the title
        // decoding done by FolderItemLoadPolicy.
        folderInfo.setIsTitleSupportMutiLang(true);
        Logger.info("ShortCardItemLoadPolicy",
                "buildItemInfo, ShortCard title = " + folderInfo.getTitle());
        folderInfo.setId(this.mLoaderCursor.getId()).setContainer(this.mLoaderCursor.getContainer())
                .setScreenId(this.mLoaderCursor.getScreenId()).setCellX(this.mLoaderCursor.getCellX())
                .setCellY(this.mLoaderCursor.getCellY());
        // The item type is set to 15, the same value passed to the folder lookup.
        folderInfo.setItemType(15);
        folderInfo.setSpanX(this.mLoaderCursor.getSpanX()).setSpanY(this.mLoaderCursor.getSpanY());
        // Without a Launcher instance the minimum span is left as the lookup produced it.
        if (Launcher.getLauncher() != null) {
            folderInfo.setMinSpanX(folderInfo.getSpanX()).setMinSpanY(folderInfo.getSpanY());
        }
        return folderInfo;
    }
}
