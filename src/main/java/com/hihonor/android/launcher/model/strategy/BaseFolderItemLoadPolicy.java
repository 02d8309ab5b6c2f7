package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.cardfolder.CardFolderUtils;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.utils.DataProcessUtil;
import com.hihonor.launcher.cust.CustAppSortManager;

/**
 * Load policy for one folder row of the loader cursor. Subclasses build the FolderInfo, and
 * mOccupieds is the shared occupancy grid passed on when the folder's own items are loaded.
 */
public abstract class BaseFolderItemLoadPolicy<T extends FolderInfo> extends BaseItemLoadPolicy<T> {
    public final ItemInfo[][][] mOccupieds;

    public BaseFolderItemLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgModel,
            LoaderTask loaderTask, ItemInfo[][][] occupieds) {
        super(context, loaderCursor, bgModel, loaderTask);
        mOccupieds = occupieds;
    }

    /**
     * <Check availability of the folder item before building.
     *
     * @return Boolean
     */
    @Override
    public boolean checkItemAvailability() {
        return true;
    }

    /**
     * <Redefine the result of load should check itemPlacement.
     *
     * @return Boolean
     */
    @Override
    public boolean load() {
        // load() returns false on every path. A folder is published through bindInfo, never
        // through the return value.
        if (!checkItemAvailability()) {
            return false;
        }

        T folderInfo = buildFolderInfo();

        // Skip checking item placement when sort folder by app name is open
        // and this folder does belong to sort by app name.
        if (!CustAppSortManager.getInstance().isSortByAppNameFolder(folderInfo.getId())
            && !mLoaderCursor.checkItemPlacement(folderInfo)) {
            // A misplaced folder is recorded as redundant with its title and its id is queued for
            // removal. It is still bound and its contents still loaded, so the items inside can be
            // handled before the row goes.
            mBgDataModel.getRedundantItemFolder().add(folderInfo);
            String title = mLoaderCursor.getTitle();

            // get default folderName index
            if (title.regionMatches(0, "folder_title=", 0, 13)) {
                String[] spliterTitle = title.split("=");
                int defaultNameIndex = DataProcessUtil.string2Integer(spliterTitle[1]);
                folderInfo.setDefaultNameIndex(defaultNameIndex);
            }
            mBgDataModel.getRedundantFolderName().put(folderInfo, title);
            mBgDataModel.getItemsToRemove().add(folderInfo.getId());
            if (folderInfo.getContainer() != -100 && folderInfo.getContainer() != -101) {
                loadIconInFolderDirectly(folderInfo);
            }
            bindInfo(folderInfo);
            return false;
        }

        // Add the shortcuts and their links to the folder
        bindInfo(folderInfo);
        return false;
    }

    /**
     * <Redefine the logical of bing info.
     */
    @Override
    public void bindInfo(T folderInfo) {
        if (folderInfo == null) {
            Logger.err("BaseFolderItemLoadPolicy ", " bindInfo folderInfo is null");
            return;
        }
        // Only hotseat (-101) and desktop (-100) folders join the workspace items and load their
        // contents here. Folders in any other container are still put in the id and folder maps
        // and passed to bindFolder.
        final int container = (int) folderInfo.getContainer();
        boolean sortByAppNameFolder = CustAppSortManager.getInstance().isSortByAppNameFolder(folderInfo.getId());
        switch (container) {
            case -101:
                // Hotseat: add folder to the loadlist and the dock items
                LauncherModel.getWorkspaceItems().add(folderInfo);
                loadIconInFolderDirectly(folderInfo);
                mBgDataModel.getDockItems().add(folderInfo);
                break;
            case -100:
                // Desktop
                LauncherModel.getWorkspaceItems().add(folderInfo);
                loadIconInFolderDirectly(folderInfo);
                // A folder named by app name will be implicitly separated
                // sorting folder items and create in the calling of callbacks.
                if (sortByAppNameFolder) {
                    Logger.info("BaseFolderItemLoadPolicy Skip bind folder: " + folderInfo.getTitle()
                        + ", it is a sort by title folder.");
                    break;
                }
                mLoaderTask.bindInfo(folderInfo);
                break;
            default:
                break;
        }
        // Add it to the found id map
        LauncherModel.getItemsIdMap().put(folderInfo.getId(), folderInfo);

        LauncherModel.getFolders().put(folderInfo.getId(), folderInfo);

        CardFolderUtils.updateCardFolderToSmallerNearestSize(folderInfo);

        mLoaderTask.bindFolder(folderInfo);
    }

    /**
     * <This method is used to check screenId avaliable during binding
     */
    @Override
    public long getScreenIndex() {
        // A folder sorted by app name reports -1 whatever container or screen the cursor row has.
        if (CustAppSortManager.getInstance().isSortByAppNameFolder(mLoaderCursor.getId())) {
            return -1;
        }
        return super.getScreenIndex();
    }

    public final void loadIconInFolderDirectly(FolderInfo folderInfo) {
        Cursor c = null;
        try {
            // This selects every row whose container is this folder's id, so the folder's children
            // load through the same path as workspace items. If the query throws, the error is
            // logged and the children are not loaded.
            c = mContentResolver.query(ModelWriter.getContentUri(), null,
                "container=?", new String[]{"" + folderInfo.getId()}, null);
        } catch (SQLException exception) {
            Logger.err("BaseFolderItemLoadPolicy ", "loadIconInFolderDirectly. Query error.");
        } catch (Exception exception) {
            Logger.err("BaseFolderItemLoadPolicy ", "loadIconInFolderDirectly. Unknown error.");
        }
        if (c != null) {
            mLoaderTask.loadHotseatAndDeskTop(c, mContext, mOccupieds);
        }
    }

    public String getRealFolderName(String title) {
        // The title must contain "++++", because indexOf returns -1 otherwise and substring
        // throws. For "key++++Games", the string resource "key" in the launcher package is used if
        // it exists; otherwise the result is "Games".
        String folderKey = title.substring(0, title.indexOf("++++"));
        int resourceId = mContext.getResources().getIdentifier(folderKey,
                "string", "com.hihonor.android.launcher");
        Logger.info("BaseFolderItemLoadPolicy get real folder title id = " + resourceId);
        String folderName = resourceId > 0 ? mContext.getResources().getString(resourceId)
                : title.substring(title.indexOf("++++") + 4);
        Logger.info("BaseFolderItemLoadPolicy get real folder title = " + folderName);
        return folderName;
    }

    /**
     * The folder of the cursor's row, as the subclass builds it.
     */
    public T buildFolderInfo() {
        return buildItemInfo();
    }
}
