/*
 * Loads a split-screen combination shortcut that pairs two child shortcuts. load replaces the base
 * flow: it builds the item, checks its children and availability, binds it, and records it in the
 * model's combination list. getShortcutInfo resolves the item from the parsed cursor intent and
 * user through the application model.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;
import android.content.Intent;

import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutInfo;
import com.hihonor.android.launcher.combinationshortcut.CombinationShortcutUtils;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;

/**
 * load split screen combination shortcut.
 */
public class CombinationShortcutLoadPolicy
        extends BaseIconLoadPolicy<CombinationShortcutInfo> {
    public CombinationShortcutLoadPolicy(Context context, LoaderCursor loaderCursor,
        BgDataModel bgDataModel, HwCustLauncher hwCust, LoaderTask loaderTask) {
        super(context, loaderCursor, bgDataModel, hwCust, loaderTask);
    }

    /**
     * Returns null when the model yields an empty Optional, and load treats a null item as a
     * failure.
     */
    @Override
    public CombinationShortcutInfo getShortcutInfo() {
        Intent intent = mLoaderCursor.parseIntent();
        return LauncherApplication.getActiveInstance().getModel()
                .getCombinationShortcutInfo(intent, mContext, mUser).orElse(null);
    }

    @Override
    public boolean load() {
        CombinationShortcutInfo combinationShortcutInfo = buildItemInfo();
        // A null item fails the load without removing anything.
        if (combinationShortcutInfo == null) {
            Logger.info("SplitScreenPairLoadPolicy", "load failed :ssp is null");
            return false;
        }
        // This check is always true here, so this branch never fails for this class.
        if (!checkItemAvailability()) {
            Logger.info("SplitScreenPairLoadPolicy",
                "load failed :ssp is unavailable");
            return false;
        }
        // Fails and deletes the combination when either child is invalid or the children are not
        // hidden; for example, valid children that are not hidden are removed.
        if (!combinationShortcutInfo.isChildItemValid() || !combinationShortcutInfo.isChildItemHidden()) {
            Logger.info("SplitScreenPairLoadPolicy",
                "load failed :child of ssp is unavailable main:" + combinationShortcutInfo.getmPriShortcut()
                    + "--sub=" + combinationShortcutInfo.getmSecShortcut());
            CombinationShortcutUtils.removeCombination(combinationShortcutInfo);
            return false;
        }
        // Failures here are only logged; unlike the child check, the combination is not removed.
        if (!checkShortcutInfoAvailable(combinationShortcutInfo)) {
            Logger.info("SplitScreenPairLoadPolicy",
                "load failed :" + "shortcut info unavailable:" + combinationShortcutInfo.toString());
            return false;
        }
        // Binding happens before the model records the item, and a null model skips the recording.
        bindInfo(combinationShortcutInfo);
        if (mBgDataModel != null) {
            mBgDataModel.getCombinationShortcuts().add(combinationShortcutInfo);
        }
        return true;
    }

    @Override
    public boolean checkItemAvailability() {
        return true;
    }

    /**
     * Always asks the base policy to check item placement.
     */
    @Override
    public boolean isNeedCheckItemPlacement() {
        return true;
    }
}
