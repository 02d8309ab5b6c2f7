/*
 * Loads one widget row from the loader cursor into the launcher model and decides whether to keep
 * it, divert it or drop it. load() needs an intent and records whether the package-change utility
 * rewrote that intent. Rows in container -102 are then diverted into the widget list without
 * binding. Other rows go through the subclass hooks updateItemIfNeeded and buildItemInfo, then a
 * chain of checks: host binding, card support, recover checks, card-set support, span and
 * placement. A failing row has its id queued in the model's removal list and load returns false; a
 * passing item is registered in the shared id map and widget list, has its span written back, and
 * is bound.
 */
package com.hihonor.android.launcher.model.strategy;

import android.content.Context;

import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetHost;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherModel;
import com.hihonor.android.launcher.LoaderTask;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.model.BgDataModel;
import com.hihonor.android.launcher.model.LoaderCursor;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.android.launcher.utils.PackageChangedUtil;

/**
 * The super class of all widget load policy.
 */
public abstract class BaseWidgetItemLoadPolicy<T extends LauncherAppWidgetInfo> extends BaseItemLoadPolicy<T> {
    public BaseWidgetItemLoadPolicy(Context context,
                             LoaderCursor cursor,
                             BgDataModel bgDataModel,
                             LoaderTask loaderTask) {
        super(context, cursor, bgDataModel, loaderTask);
    }

    /**
     * Returns true when the row is kept or diverted and false when it is dropped. A missing intent
     * returns false without queuing the id for removal, unlike the later failures.
     */
    @Override
    public boolean load() {
        if (!checkItemAvailability()) {
            Logger.warn("BaseWidgetItemLoadPolicy"
                    + " widgetInfo not available, drop it:" + mLoaderCursor.getIntentDescription());
            return false;
        }
        // Runs before the diversion check so that both window-tools items and workspace items
        // carry the intent-changed flag.
        boolean isIntentChanged = PackageChangedUtil.getInstance(mContext).updateDatabaseIntent(mIntent);
        if (isWidgetInWindowTools(isIntentChanged)) {
            return true;
        }
        Logger.info("BaseWidgetItemLoadPolicy" + " load widget in workspace: " + mIntent.getComponent());
        // Subclass hook runs before buildItemInfo; load ignores its boolean result.
        updateItemIfNeeded();
        T itemInfo = buildItemInfo();
        itemInfo.setIsIntentChanged(isIntentChanged);
        // A false result from the host check drops the row and queues its id for deletion.
        if (!updateIntentIfUnlock(itemInfo)) {
            mBgDataModel.getItemsToRemove().add(itemInfo.getId());
            Logger.err("BaseWidgetItemLoadPolicy ", "app widget can not load");
            return false;
        }

        // A host weather widget is dropped when cards are unsupported, or when CardRecoverManager
        // reports that the named special package can be recovered.
        if (CardUtils.isHostWeatherWidget(itemInfo.providerName)) {
            if (!CardUtils.isSupportCard()) {
                mBgDataModel.getItemsToRemove().add(itemInfo.getId());
                Logger.err("BaseWidgetItemLoadPolicy ",
                    "is not support card , providerName:" + itemInfo.providerName);
                return false;
            }
            boolean isYoyoStackCanRecover =
                CardRecoverManager.getInstance().canPkgRecoverForSpecial("com.dorbebex.yoyocards");
            Logger.info("BaseWidgetItemLoadPolicy ", "isYoyoStackCanRecover : " + isYoyoStackCanRecover);
            if (isYoyoStackCanRecover) {
                mBgDataModel.getItemsToRemove().add(itemInfo.getId());
                Logger.err("BaseWidgetItemLoadPolicy ", "do not install yoyo cards");
                return false;
            }
        }
        // When no plugin checker is present the Optional is empty and this yields false, so the
        // item passes this check.
        boolean isCurYoYoWidget = PluginManager.getChecker().map(iPlugin -> iPlugin.checkCurrentWidget(itemInfo)).orElse(false);
        Logger.info("BaseWidgetItemLoadPolicy ", "isCurYoYoWidget : " + isCurYoYoWidget);
        if (isCurYoYoWidget
                && CardRecoverManager.getInstance().canPkgRecoverForSpecial("com.dorbebex.yoyoappsug")) {
            mBgDataModel.getItemsToRemove().add(itemInfo.getId());
            Logger.err("BaseWidgetItemLoadPolicy ", "do not install APP suggestion");
            return false;
        }
        if (!CardSetUtils.isSupportCardSet() && CardSetUtils.isWisdomCardSetWidget(itemInfo.providerName)) {
            mBgDataModel.getItemsToRemove().add(itemInfo.getId());
            Logger.err("BaseWidgetItemLoadPolicy ", "is not card set, providerName:" + itemInfo.providerName);
            return false;
        }

        // Both spans must be positive. A 4x2 item goes on to the placement check, while a 0x2 item
        // is dropped.
        if (itemInfo.getSpanX() > 0 && itemInfo.getSpanY() > 0) {
            if (!mLoaderCursor.checkItemPlacement(itemInfo)) {
                mBgDataModel.getItemsToRemove().add(itemInfo.getId());
                Logger.err("BaseWidgetItemLoadPolicy ", "app widget item's position is placement");
                return false;
            }
            Logger.info("BaseWidgetItemLoadPolicy ", "load widget=" + itemInfo);
            // Registration in the static id map and app widget list happens before the span write
            // and binding, so other code reading these shared collections sees the item even if
            // binding later misbehaves.
            LauncherModel.getItemsIdMap().put(itemInfo.getId(), itemInfo);
            LauncherModel.getAppWidget().add(itemInfo);
            ModelWriter.updateWidgetSpan(mContext, itemInfo, "updateWidgetItemInDatabaseHelper");
            bindInfo(itemInfo);
        } else {
            mBgDataModel.getItemsToRemove().add(itemInfo.getId());
            Logger.err("BaseWidgetItemLoadPolicy ", "app widget not valid");
            return false;
        }
        return true;
    }

    public abstract T buildItemInfo();

    public abstract boolean updateItemIfNeeded();

    @Override
    public boolean checkItemAvailability() {
        return mIntent != null;
    }

    /**
     * An unlocked user gets the full widget bind; otherwise only a card preload view is placed on
     * the workspace.
     */
    @Override
    public void bindInfo(T itemInfo) {
        if (mLoaderTask.isUserUnlock()) {
            mLoaderTask.bindAppWidget(itemInfo);
        } else {
            mLoaderTask.addCardPreloadViewToWorkSpace(itemInfo);
        }
    }

    /**
     * Builds a plain LauncherAppWidgetInfo from cursor values instead of the subclass item. It
     * adds that item to LauncherModel.getWidgets rather than getAppWidget, with no placement
     * check, id-map entry or binding.
     */
    public final boolean isWidgetInWindowTools(boolean isIntentChanged) {
        int container = (int) mLoaderCursor.getContainer();
        // -102 is the window tools container
        if (container == -102) {
            LauncherAppWidgetInfo itemInfo = new LauncherAppWidgetInfo(mIntent.getComponent());
            itemInfo.setIsIntentChanged(isIntentChanged);
            itemInfo.intent = mIntent;
            itemInfo.setScreenId(mLoaderCursor.getScreenId())
                    .setCellX(mLoaderCursor.getCellX())
                    .setCellY(mLoaderCursor.getCellY())
                    .setSpanX(mLoaderCursor.getSpanX())
                    .setSpanY(mLoaderCursor.getSpanY())
                    .setContainer(container);
            ModelWriter.updateWidgetSpan(mContext, itemInfo, "updateWidgetItemInDatabaseHelper");
            LauncherModel.getWidgets().add(itemInfo);
            return true;
        }
        return false;
    }

    /**
     * Item type 13 passes with no host check, and every item passes while the user is locked. When
     * unlocked, a missing Launcher fails, a missing widget host passes, and otherwise canLoad
     * decides using the package manager's safe-mode flag; on success the intent is refreshed from
     * appWidgetId.
     */
    public final boolean updateIntentIfUnlock(T itemInfo) {
        if (itemInfo.getItemType() == 13) {
            return true;
        }
        if (mLoaderTask.isUserUnlock()) {
            Launcher launcher = Launcher.getLauncher();
            if (launcher == null) {
                Logger.err("BaseWidgetItemLoadPolicy ", "load app widget launcher is null");
                return false;
            }
            LauncherAppWidgetHost appWidgetHost = launcher.getAppWidgetHost();
            if (appWidgetHost == null) {
                return true;
            }
            if (itemInfo.canLoad(mContext,
                    appWidgetHost,
                    mContext.getPackageManager().isSafeMode())) {
                itemInfo.updateIntent(mContext, itemInfo.appWidgetId, appWidgetHost);
            } else {
                return false;
            }
        }
        return true;
    }
}
