/*
 * Loads a manual stack row from the loader cursor. load builds a ManualStackInfo sized from the
 * row's span and accepts it only when its container is -100. It then registers the stack in
 * LauncherModel's id map, workspace list and stack map. Next it loads the stack's children, the
 * rows whose container equals the stack id, through a nested loadHotseatAndDeskTop pass over the
 * shared occupancy grid. Finally it binds the stack, but only once the user is unlocked.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.manualstack.ManualStackHelper;
import com.hihonor.android.launcher.manualstack.ManualStackInfo;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;

import java.util.Locale;

public class ManualStackLoadPolicy extends BaseItemLoadPolicy<ManualStackInfo> {
    /**
     * The caller's occupancy grid is kept by reference and handed to the nested child load, so
     * children mark cells in the same grid.
     */
    public ItemInfo[][][] mOccupieds;

    public ManualStackLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel bgDataModel,
            LoaderTask loaderTask, ItemInfo[][][] placements) {
        super(context, loaderCursor, bgDataModel, loaderTask);
        this.mOccupieds = placements;
    }

    @Override
    public ManualStackInfo buildItemInfo() {
        int spanX = this.mLoaderCursor.getSpanX();
        int spanY = this.mLoaderCursor.getSpanY();
        // The stack size is derived from the span pair, and that same span is stored as both span
        // and minimum span below.
        int stackSize = ManualStackHelper.parseManualStackSize(spanX, spanY);
        long itemId = this.mLoaderCursor.getId();
        ManualStackInfo manualStackInfo;
        // Without a BgDataModel a fresh, unregistered info is created. Otherwise the stack already
        // registered under this id is reused.
        if (this.mBgDataModel == null) {
            manualStackInfo = new ManualStackInfo(stackSize);
        } else {
            manualStackInfo = LauncherModel.findOrMakeManualStack(LauncherModel.getManualStacks(),
                    itemId, stackSize);
        }
        manualStackInfo.setId(itemId).setContainer(this.mLoaderCursor.getContainer())
                .setScreenId(this.mLoaderCursor.getScreenId()).setCellX(this.mLoaderCursor.getCellX())
                .setCellY(this.mLoaderCursor.getCellY());
        manualStackInfo.setSpanX(spanX).setSpanY(spanY).setMinSpanX(spanX).setMinSpanY(spanY);
        Logger.info("ManualStackLoadPolicy",
                String.format(Locale.ENGLISH,
                        "buildItemInfo info:%s, screenId:%d, cellX:%d, cellY:%d, container:%d", manualStackInfo,
                        manualStackInfo.getScreenId(), manualStackInfo.getCellX(),
                        manualStackInfo.getCellY(), manualStackInfo.getContainer()));
        return manualStackInfo;
    }

    @Override
    public boolean checkItemAvailability() {
        return true;
    }

    @Override
    public long getScreenIndex() {
        // Manual stacks always report screen index 0.
        return 0;
    }

    @Override
    public void bindInfo(ManualStackInfo itemInfo) {
        // Binding is skipped while the user is locked, and the stack then stays only in the model
        // maps filled by load.
        if (this.mLoaderTask.isUserUnlock()) {
            this.mLoaderTask.bindManualStack(itemInfo);
        }
    }

    @Override
    public boolean load() {
        if (!checkItemAvailability()) {
            return false;
        }
        ManualStackInfo stackInfo = buildItemInfo();
        // A placement failure is only logged, and loading continues.
        if (!this.mLoaderCursor.checkItemPlacement(stackInfo)) {
            Logger.info("ManualStackLoadPolicy", "checkItemPlacement failed manualStackInfo = " + stackInfo);
        }
        // The value read here is the container, not a screen id. Any container other than -100
        // returns false before anything is registered or any child is loaded.
        int screenId = (int) stackInfo.getContainer();
        if (screenId != -100) {
            Logger.err("ManualStackLoadPolicy", "bind stack info error. wrong container=" + screenId);
            return false;
        }
        // The stack is registered in all three model collections before its children are loaded
        // and before it is bound.
        LauncherModel.getItemsIdMap().put(stackInfo.getId(), stackInfo);
        LauncherModel.getWorkspaceItems().add(stackInfo);
        LauncherModel.getManualStacks().put(stackInfo.getId(), stackInfo);
        loadAllManualStackCard(stackInfo);
        bindInfo(stackInfo);
        return true;
    }

    /**
     * Queries every row whose container equals the stack id and feeds that cursor into the loader
     * task's desktop pass. A SQLException is logged and leaves the cursor null, so no children are
     * loaded.
     */
    public final void loadAllManualStackCard(ManualStackInfo manualStackInfo) {
        Cursor c = null;
        try {
            c = this.mContentResolver.query(ModelWriter.getContentUri(), null, "container=?",
                    new String[]{String.valueOf(manualStackInfo.getId())}, null);
        } catch (SQLException e) {
            Logger.err("ManualStackLoadPolicy", "loadAllManualStackCard query error");
        }
        if (c != null) {
            this.mLoaderTask.loadHotseatAndDeskTop(c, this.mContext, this.mOccupieds);
        }
    }
}
