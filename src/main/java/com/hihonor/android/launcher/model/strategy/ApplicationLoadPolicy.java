/*
 * Loads one application-icon row from the loader cursor. load checks that the row is usable and
 * builds a ShortcutInfo, then rejects repeats whose intent changed. It fills in the component,
 * new-install state, preset-app key, quiet-mode flag and clone handling, and binds the result. A
 * null item is handed to processAppInSd instead, and that call's result becomes load's result.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;

import com.hihonor.android.launcher.HwCustLauncher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.compat.UserManagerCompat;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.utils.system.UserInfoCache;

/**
 * 应用图标数据加载策略
 *
 */
public class ApplicationLoadPolicy extends BaseIconLoadPolicy {
    /**
     * 构造函数
     *
     * @param context context
     * @param loaderCursor loaderCursor
     * @param dataModel dataModel
     * @param custLauncher custLauncher
     * @param loaderTask loaderTask
     */
    public ApplicationLoadPolicy(Context context, LoaderCursor loaderCursor, BgDataModel dataModel,
                                 HwCustLauncher custLauncher, LoaderTask loaderTask) {
        super(context, loaderCursor, dataModel, custLauncher, loaderTask);
    }

    /**
     * 处理图标数据， 并通知到UI
     *
     * @return boolean 是否处理成功
     */
    @Override
    public boolean load() {
        // check data available
        if (!checkItemAvailability()) {
            return false;
        }
        ShortcutInfo info = buildItemInfo();
        // checkItemRepeat returns false for a null info, so a null item gets past this check and
        // reaches the processAppInSd branch below.
        if (checkItemRepeat(info)) {
            return false;
        }
        if (info != null) {
            info.componentName = mIntent.getComponent();
            info.setIsNewInstalled(mLoaderCursor.getIsNewInstalled());
            // The key is the ComponentName's string, '@' and the user serial number. For example,
            // component pkg/pkg.Main for serial 10 gives "ComponentInfo{pkg/pkg.Main}@10".
            mBgDataModel.getPresetDeskApps().add(info.componentName + "@"
                + UserInfoCache.getInstance().getUserSerialNumber(mUserManagerCompat, info.getUser()));
            // The bitwise OR below adds the flag and keeps any disable bits already set on the
            // item.
            if (UserManagerCompat.getInstance(mContext).isQuietModeEnabled(mUser)) {
                // quiet mode user flag
                info.setShortcutDisabled(info.getShortcutDisabled() | 8);
            }
            mLoaderTask.checkDelPkgForUser(info);
            handleCloneApp(info, mUser, mIntent);
            // The deleted-package and clone handling above run first, so they apply even when this
            // check then makes load return false.
            if (!checkShortcutInfoAvailable(info)) {
                return false;
            }
            addBottomMarkIfNeeded(info);
            bindInfo(info);
        } else {
            return processAppInSd();
        }
        return true;
    }

    /**
     * 创建ShortcutInfo
     *
     * @return ShortcutInfo
     */
    @Override
    public ShortcutInfo getShortcutInfo() {
        // The model comes from the active application instance. The icon and title column indexes
        // and the label cache are passed through for it to read the row.
        LauncherModel model = LauncherApplication.getActiveInstance().getModel();
        return model.getShortcutInfo(mIntent, mUser, mContext,
                mLoaderCursor, mLoaderCursor.getIconIndex(), mLoaderCursor.getTitleIndex(), mBgDataModel.getLabelCache());
    }

    public final boolean checkItemRepeat(ShortcutInfo info) {
        // The repeat check runs only for a non-null info whose intent changed. Otherwise the
        // short-circuit skips it and false is returned.
        if (info != null && info.isIntentChanged() && checkItemRepeat(mIntent, mId, mTitle, mSerialNumber, mItemType)) {
            Logger.warn("ApplicationLoadPolicy loadHotseatAndDesktop intent changed, intent: "
                    + mIntent.toUri(0) + ", title: " + mTitle + " is repeat.");
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedCheckItemPlacement() {
        // App icons always ask for a placement check.
        return true;
    }
}
