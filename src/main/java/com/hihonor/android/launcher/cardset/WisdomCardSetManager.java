/*
 * Manages the one card-set stack in the launcher. It builds the stack when its widget is added,
 * passes lifecycle, package, wallpaper and memory events to the stack's operator and strategy, and
 * tears the stack down when the widget is removed. Card data comes in through cardSetSync, which
 * either starts a cloud fetch or asks the operator to resync, and through handleResult, which
 * turns operation resources into card items. A handler thread created in the constructor runs the
 * deferred work: loading or freeing the cards below the top one as visibility changes, and
 * handling page flips. Most methods read mCardSetStackInfo and do nothing when it, its operator or
 * its strategy is null.
 */
package com.hihonor.android.launcher.cardset;

import android.appwidget.AppWidgetProviderInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.BaseActivity;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.Settings;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.card.utils.CardUtils;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.loadcardstackdata.LoadResourceManager;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.model.ICardSetStackOperateStrategy;
import com.hihonor.android.launcher.cardset.utils.CardSetConstants;
import com.hihonor.android.launcher.cardset.utils.CardSetUtils;
import com.hihonor.android.launcher.cardset.view.CardSetViewHelper;
import com.hihonor.android.launcher.cardset.view.HnIndicatorCardSetView;
import com.hihonor.android.launcher.cardstyle.utils.HandlerUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.WidgetUtils;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderParser;
import com.hihonor.android.launcher.model.ModelWriter;
import com.hihonor.android.launcher.recommend.RightSecondCardSharedPreferencesUtils;
import com.hihonor.android.launcher.utils.CollectionUtil;
import com.hihonor.android.launcher.utils.PackageManagerHelper;
import com.hihonor.android.launcher.wallpaper.WallpaperUtil;
import com.hihonor.android.widget.LauncherLifecycleObserverMgr;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.uikit.hnmultistackview.widget.HnMultiStackView;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.hnmultistackview.widget.HnStackViewItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

public class WisdomCardSetManager implements IWisdomCardSetManager {
    public static final String TAG = WisdomCardSetManager.class.getSimpleName();

    /**
     * Baseline card list: the static block puts one local banner into it, and isUpdateRequired
     * compares the displayed cards against it.
     */
    public static final List<IBaseCardSetItem> DEFAULT_CARD_SET_LIST = new CopyOnWriteArrayList<>();
    /**
     * Elapsed-realtime timestamp of the last card-list result that reached the sync stage in
     * handleResult; zero means none yet, and checkAdInvalid measures the ad expiration window from
     * this value.
     */
    public static long sAdTime = 0;
    public static BaseBannerItem defaultBannerItem;

    static {
        // Builds the single default banner, marked with the "local_picture" source type that
        // isUpdateRequired treats as local, and shares the same object through defaultBannerItem
        // and DEFAULT_CARD_SET_LIST.
        BaseBannerItem baseBannerItem = new BaseBannerItem();
        baseBannerItem.setFromType("local_picture");
        baseBannerItem.setBannerBaseInfo(new BaseBannerItem.BannerBaseInfo());
        defaultBannerItem = baseBannerItem;

        DEFAULT_CARD_SET_LIST.add(baseBannerItem);
    }

    @Nullable
    public CardSetStackInfo mCardSetStackInfo = null;

    @CardConst.StackSyncType
    public int mUnhandledResponse;

    public static HandlerThread sOffloadHt;

    /**
     * Created only when card sets are supported; every message it handles runs on sOffloadHt
     * rather than the main thread.
     */
    public static Handler mOffloadHandler;

    private static final int MSG_LOAD_LAST_ACQUIRED_CARDS = 0;

    private static final int MSG_FREED_NON_FIRST_CARDS = 1;

    private static final int MSG_FLIP_OPERATION = 6;

    /**
     * Returns the looper of the thread started in the constructor, so it depends on the singleton
     * having been built with card-set support.
     */
    public static Looper getOffloadLooper() {
        return sOffloadHt.getLooper();
    }

    public static final class Holder {
        /**
         * Holder idiom: the manager is built on the first call to instance(), and class
         * initialization ensures it is built once.
         */
        public static final WisdomCardSetManager INSTANCE = new WisdomCardSetManager();
    }

    /**
     * instance
     *
     * @return IWisdomCardSetManager
     */
    public static IWisdomCardSetManager instance() {
        return WisdomCardSetManager.Holder.INSTANCE;
    }


    public boolean mIsResumed = false;

    public WidgetCardProviderInfo mCardSetCardProviderInfo;

    public final CardSetStackJsWidgetMgrInf mStackJsWidgetMgr;

    public boolean isNeedReplaceTrimMemory = false;

    public boolean isFirstLoadJsCard = false;

    public WisdomCardSetManager() {
        if (CardSetUtils.isSupportCardSet()) {
            // The thread and its handler are stored in static fields, so the singleton's
            // construction also sets up state that static helpers use.
            sOffloadHt = new HandlerThread("WisdomCardSetManager");
            sOffloadHt.start();
            mOffloadHandler = new Handler(sOffloadHt.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    // Messages 6 and 8 return straight away; messages 0 and 1 reach the end of the
                    // method, so both paths behave the same.
                    if (msg.what == MSG_FLIP_OPERATION) {
                        callbackFlipOperation((int) msg.obj);
                        return;
                    } else if (msg.what == 8) {
                        // 卡片变化注册回调
                        Logger.info(TAG, "callback registerCardChange");
                        instance().cardSetSync(1, "handleMessage");
                        return;
                    } else if (msg.what == MSG_LOAD_LAST_ACQUIRED_CARDS) {
                        loadLastAcquiredCards();
                    } else if (msg.what == MSG_FREED_NON_FIRST_CARDS) {
                        freedNonFirstCards();
                    }
                }
            };

            if (CardSetUtils.isFirstLoadInfo()) {
                CardSetUtils.setIsFirstLoadInfo(RightSecondCardSharedPreferencesUtils.isFirstLoadCardSetInfo());
            }
            // The package check and privacy-switch read run on the offload executor, which keeps
            // package-manager work out of construction.
            Executors.OFFLOAD_EXECUTOR.post(() -> {
                CardSetUtils.setServiceCenterInstalled(PackageManagerHelper
                        .isApkInstalled(LauncherApplication.getActiveInstance(),
                                "com.hihonor.servicecenter"));
                CardSetUtils.setLastServiceCenterPrivacySwitch(CardSetUtils.getServiceCenterPrivacySwitch());
            });
        } else {
            Logger.info(TAG, "do not supportCardSet");
        }
        // Built whether or not card sets are supported, so mStackJsWidgetMgr is never null after
        // construction.
        mStackJsWidgetMgr = new CardSetStackJsWidgetMgr();
        isNeedReplaceTrimMemory = false;
    }

    /**
     * Reports whether the operator's sync transaction is still live. A transaction older than 30
     * s, or one without a timestamp, is ended here. For example, ts=1000 and now=25000 gives 24000
     * ≤ 30000, so it returns true; now=40000 gives 39000, so the transaction is ended and false is
     * returned.
     */
    public final boolean transactionValid(CardSetStackOperator operator) {
        CardSetStackSyncTransaction trans = operator.getSyncTransaction();
        if (trans != null) {
            Logger.info(TAG, "processing Transaction type=" + trans.getStackSyncType()
                    + ",stage=" + trans.getStackSyncStage());
            long now = SystemClock.uptimeMillis();
            long ts = trans.getTransactionTs();
            if (ts != 0 && now - ts <= 30000L) {
                return true;
            }
            operator.endSyncTransaction();
        }
        return false;
    }

    @Override
    public void cardSetSync(int syncType, String caller) {
        Logger.info(TAG, "stackSync type=" + syncType + ",caller " + caller);
        // Type 1 starts a cloud fetch through LoadResourceManager, and the operator is not
        // touched. Any other type is passed straight to the operator with a null item list.
        if (syncType == 1) {
            fetchDataSync();
        } else {
            // Type 4 is skipped when the displayed cards are only local defaults, so adding the
            // widget does not force a resync of unchanged content.
            if (syncType == 4) {
                if (!isUpdateRequired()) {
                    return;
                }
            }
            CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
            if (cardSetStackInfo != null) {
                cardSetStackInfo.getCardSetOperator().syncStack(syncType, null);
            }
        }
    }

    /**
     * Resyncs only when there is no stack, operator or strategy, or the strategy shows no items; a
     * populated stack is left alone.
     */
    @Override
    public void checkToCardSet(int syncType, String caller) {
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null || cardSetStackInfo.getCardSetOperator() == null) {
            cardSetSync(syncType, caller);
            return;
        }
        CardSetStackOperator operator = cardSetStackInfo.getCardSetOperator();
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            cardSetSync(syncType, caller);
            return;
        }
        // 当前没有展示的卡片时重新同步
        if (strategy.getDisplayedStackItems() == null || strategy.getDisplayedStackItems().isEmpty()) {
            cardSetSync(syncType, caller);
        }
    }

    /**
     * True when the displayed cards differ from the local baseline: the list is empty, larger than
     * DEFAULT_CARD_SET_LIST, holds a null, or holds an item whose source type is not one of the
     * two local types. With the one-item default list, a single "local_picture" item gives false,
     * and two such items give true because 2 > 1.
     */
    public final boolean isUpdateRequired() {
        List<IBaseCardSetItem> baseCardSetItemList = CardSetUtils.displayedCards4FetchData();
        if (baseCardSetItemList == null || baseCardSetItemList.size() == 0) {
            return true;
        }
        if (baseCardSetItemList.size() > DEFAULT_CARD_SET_LIST.size()) {
            return true;
        }
        for (IBaseCardSetItem baseCardSetItem : baseCardSetItemList) {
            if (baseCardSetItem == null) {
                return true;
            } else {
                if (!"local_picture".equals(baseCardSetItem.getFromType())
                        && !"local_medium_month".equals(baseCardSetItem.getFromType())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void updateUnhandledResponse(@CardConst.StackSyncType int syncRsp, int type) {
        // The second argument only appears in the log; it records which caller changed the value.
        Logger.info(TAG, String.format(Locale.ROOT, "update unhandledResponse to %s from %s", syncRsp, type));
        mUnhandledResponse = syncRsp;
    }

    @Override
    public boolean isSync() {
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo != null) {
            return transactionValid(cardSetStackInfo.getCardSetOperator());
        }
        return false;
    }

    @Override
    public CardSetStackInfo getCardSetStackInfo() {
        return mCardSetStackInfo;
    }

    @Override
    public void removeStack() {
        // Clears the stack reference first, so later callers see that no stack exists, then resets
        // the visibility and top-item state, the resource intervals and the JS card items.
        mCardSetStackInfo = null;
        // 卡片不可见
        CardSetUtils.setLastMomentCardStackVisible(false);
        CardSetUtils.setLastMomentTopStackItem(null);
        LoadResourceManager.instance().deleteInterval();
        mStackJsWidgetMgr.removeAllItems();
    }

    @Override
    public int getUnhandledResponse() {
        return mUnhandledResponse;
    }

    @Override
    public void updateAllCardStackBackgroundIfNeeded(int updateType) {
        if (!CardSetUtils.isSupportCardSet() || CardUtils.isNewSimpleModeOn()) {
            return;
        }
        Logger.info(TAG, "updateAllCardBackground, updateType = " + updateType);
        // Type 1 first resets the item view scale to the workspace's final scale in edit mode, or
        // to 1 otherwise, then refreshes the backgrounds with the workspace-wallpaper flag. Type 3
        // refreshes the hotseat background only when the wallpaper is neither fixed nor live.
        switch (updateType) {
            case 1:
                if (Launcher.getLauncher().isInEditMode()) {
                    float scaleFactor = Launcher.getLauncher().getWorkspace().getFinalScaleFactor();
                    setCardItemViewScale(scaleFactor, scaleFactor);
                } else {
                    setCardItemViewScale(1.0F, 1.0F);
                }
                updateAllCardStackBackground(true, false, false);
                break;
            case 3:
                if (!WallpaperUtil.isFixedWallpaper() && (Launcher.getLauncher().getLauncherWallpaperManager() == null
                        || !Launcher.getLauncher().getLauncherWallpaperManager().isLiveWallpaper())) {
                    updateAllCardStackBackground(false, true, false);
                }
                break;
            default:
                Logger.info(TAG, "updateAllCardStackBackgroundIfNeeded unknown updateType.");
                break;
        }

    }

    @Override
    public void resetAllCardStackOnSizeChanged() {
        if (!CardSetUtils.isSupportCardSet() || CardUtils.isNewSimpleModeOn()) {
            return;
        }
        CardSetStackInfo setInfo = getCardSetStackInfo();
        if (setInfo == null || setInfo.getIndicatorCardSetView() == null) {
            return;
        }
        setInfo.getIndicatorCardSetView().resetOnSizeChanged();
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume");
        // mIsResumed is set before setCardBackgroundStopUpdate runs; otherwise that method would
        // still see a paused launcher and force isForbidden back to true.
        mIsResumed = true;
        setCardBackgroundStopUpdate(false);
        // With false, isCallStackOnStop only checks that a stack exists; the drag state is reset
        // only on stop.
        isCallStackOnStop(false);
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "onPause");
        if (mStackJsWidgetMgr != null) {
            mStackJsWidgetMgr.onPause();
        }
        mIsResumed = false;
        CardSetUtils.cardStackVisibleJudge(false);
    }

    @Override
    public void onStop() {
        if (!CardSetUtils.isSupportCardSet()) {
            return;
        }
        // Drops any deferred sync response, so a response received before stopping is not replayed
        // later.
        instance().updateUnhandledResponse(0, 2);
        isCallStackOnStop(true);
        setCardBackgroundStopUpdate(true);
        if (null != mCardSetStackInfo) {
            CardSetUtils.cardStackVisibleJudge(false);
        }
        CardSetUnbindService.getInstance().unbindService();
    }

    @Override
    public void onDestroy() {
        if (!CardSetUtils.isSupportCardSet()) {
            return;
        }
        if (null != mCardSetStackInfo) {
            CardSetExposureManager.instance().escalationUnExposureSet();
            // Reports the pending unexposed set before the stack is cleaned up, while its data is
            // still there.
            mCardSetStackInfo.cleanup();
        }
    }

    @Override
    public void onWidgetAdd(LauncherAppWidgetInfo addAppWidgetInfo) {
        Logger.info(TAG, "onWidgetAdd cardset");
        if (!CardSetUtils.isSupportCardSet() || CardUtils.isNewSimpleModeOn()) {
            return;
        }
        if (null == addAppWidgetInfo) {
            return;
        }
        // A second card-set widget is not allowed: the duplicate is deleted from the database and
        // its widget id is released, and the existing stack stays.
        if (CardSetUtils.isAlreadyAddCard(addAppWidgetInfo.providerName)) {
            Logger.info(TAG, "card set has added");
            ModelWriter.deleteItemFromDatabase(Launcher.getLauncher(), addAppWidgetInfo);
            WidgetUtils.deleteAppWidgetId(addAppWidgetInfo.appWidgetId);
            return;
        }
        if (!initCardSet(addAppWidgetInfo)) {
            return;
        }
        // Type 4 resyncs only when isUpdateRequired finds non-default content.
        cardSetSync(4, "onWidgetAdd");
    }

    @Override
    public void onPackageChange(String packageName, int op) {
        Logger.info(TAG, "onPackageChange packageNam = " + packageName + " op = " + op);
        if (!CardSetUtils.isSupportCardSet()) {
            return;
        }
        // With no stack, no op code is handled, so the install flag set for op 1 is not updated
        // either.
        if (mCardSetStackInfo == null) {
            return;
        }
        // Op 3 removes the package's cards, op 1 only records that one specific package is
        // installed, and op 2 checks cards for version changes.
        if (op == 3) {
            onPackageRemoved(packageName);
        } else if (op == 1) {
            if (TextUtils.equals("com.hihonor.servicecenter", packageName)) {
                CardSetUtils.setServiceCenterInstalled(true);
            }
        } else if (op == 2) {
            onPackageUpdated(packageName);
        }
    }

    @Override
    public void uiModeChanged() {
        if (!CardSetUtils.isSupportCardSet()) {
            return;
        }
        cardSetSync(3, "uiModeChanged");
    }

    @Override
    public void handleJsAndWidgetSyncFinish() {
        Logger.info(TAG, "handleJsAndWidgetSyncFinish");
        if (mCardSetStackInfo == null) {
            return;
        }
        List<IBaseCardSetItem> list = CardSetUtils.displayedCards4FetchData();
        mStackJsWidgetMgr.handleJsAndWidgetSyncFinish(list);
    }

    @Override
    public void setCardBackgroundStopUpdate(boolean isForbidden) {
        if (!CardSetUtils.isSupportCardSet() || CardUtils.isNewSimpleModeOn()) {
            return;
        }
        // While a stack exists and the launcher is not resumed, background updates are forbidden
        // whatever the argument says.
        if (mCardSetStackInfo != null && !isResumed()) {
            isForbidden = true;
        }

        HnMultiStackView stackView = CardSetViewHelper.getStackView(mCardSetStackInfo);
        if (stackView != null) {
            stackView.setForBiddenUpdateBackground(isForbidden);
        }
    }

    /**
     * Clears the JS items of any earlier stack, then creates and initializes a new stack and adds
     * its view to the screen. If adding fails, mCardSetStackInfo is cleared and false is returned.
     * The operate strategy is refreshed and the resource refresh config reset only after the stack
     * reference is stored.
     */
    public final boolean initCardSet(LauncherAppWidgetInfo addAppWidgetInfo) {
        Logger.info(TAG, "initCardSet");
        mStackJsWidgetMgr.removeAllItems();
        CardSetStackInfo cardSetStackInfo = addAppWidgetInfo.createCardSetStackInfo();
        cardSetStackInfo.init();
        if (!CardSetViewHelper.addInScreen(addAppWidgetInfo, cardSetStackInfo.getIndicatorCardSetView())) {
            mCardSetStackInfo = null;
            Logger.info(TAG, "add cardStack failed");
            return false;
        }
        mCardSetStackInfo = cardSetStackInfo;
        mCardSetStackInfo.getCardSetOperator().updateStackOperateStrategy();
        Logger.info(TAG, "onWidgetAdd:" + addAppWidgetInfo.providerName
                + " hostId=" + mCardSetStackInfo.getHostWidgetId());
        LoadResourceManager.instance().resetResourceRefreshConfig();
        return true;
    }

    /**
     * fetchData
     */
    public void fetchDataSync() {
        LoadResourceManager manager = LoadResourceManager.instance();
        manager.fetchCloudData();
    }

    /**
     * 处理运营资源回调结果
     *
     * @param resource 运营资源列表
     */
    @Override
    public void handleResult(List<OperationResource> resource) {
        Logger.info(TAG, "handleResult");
        BaseActivity launcher = Launcher.getLauncher();
        if (launcher == null) {
            Logger.err(TAG, "launcher is null");
            return;
        }

        // An empty or null result means the card list is unchanged; the operator still gets a
        // chance to run any deferred type-1 response.
        if (resource == null || resource.isEmpty()) {
            Logger.info(TAG, "card list not changed.");
            CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
            if (cardSetStackInfo != null) {
                cardSetStackInfo.getCardSetOperator()
                        .tryDoUnhandledResponse(1);
            }
            return;
        }

        if (mCardSetStackInfo == null) {
            Logger.info(TAG, "onCardlistChanged: no stack exist.");
            return;
        }
        // The ad timestamp is recorded before the sync check, so a result deferred by a running
        // transaction still restarts the ad expiration window.
        sAdTime = SystemClock.elapsedRealtime();

        if (isSync()) {
            // 正在同步，先记录收到的回调，稍后处理
            updateUnhandledResponse(1, 1);
            Logger.info(TAG, "onCardlistChanged: is updating.");
            return;
        }

        // A stopped launcher is only logged; the result is still processed.
        if (launcher.isStoped()) {
            Logger.info(TAG, "onCardlistChanged is stopped.");
        }

        Optional<List<IBaseCardSetItem>> baseCardSetItemOptional = CardSetUtils.constructBaseCardSetItem(resource);
        if (!baseCardSetItemOptional.isPresent()) {
            return;
        }

        List<IBaseCardSetItem> baseCardSetItemList = baseCardSetItemOptional.get();

        if (CollectionUtil.isListEmpty(baseCardSetItemList)) {
            Logger.info(TAG, "onCardListChanged: invalid params.");
            return;
        }

        Logger.info(TAG, "Prepare exposure resource , first exposure");
        // Exposure data is prepared before the operator syncs, so the new items have exposure info
        // when they are shown.
        CardSetReportData.prepareExposureResource(baseCardSetItemList);

        if (mCardSetStackInfo != null) {
            // Reports the items of the outgoing set that were never exposed before the operator
            // replaces the stack's contents with the new list.
            CardSetExposureManager.instance().escalationUnExposureSet();
            CardSetStackOperator operator = mCardSetStackInfo.getCardSetOperator();
            operator.syncStack(1, baseCardSetItemList);
        }
    }

    @Override
    public void showAndHideJsCards(StackItem hideStackItem, StackItem showStackItem) {
        // Nothing is done when the hide and show targets are the same item. Otherwise hiding is
        // queued before showing, and both run in that order on the main executor.
        if (CardSetUtils.isSameStackItem(hideStackItem, showStackItem)) {
            return;
        }
        showOrHideJsCards(hideStackItem, false);
        showOrHideJsCards(showStackItem, true);
    }

    @Override
    public void showOrHideJsCards(StackItem item, boolean show) {
        // Runs on the main executor whichever thread calls it, for example the offload thread in
        // callbackFlipOperation.
        Executors.MAIN_EXECUTOR.execute(() -> {
            ArrayList<IBaseCardSetItem> baseCardSetItemList = CardSetUtils.getStackItemCardInfoList(item);
            if (baseCardSetItemList.size() <= 0) {
                return;
            }

            for (IBaseCardSetItem baseCardSetItem : baseCardSetItemList) {
                if (null == baseCardSetItem) {
                    continue;
                }
                // 仅处理JS卡片
                if (baseCardSetItem.getCardType() == 3) {
                    mStackJsWidgetMgr.callShowOrHideJsCard(baseCardSetItem, show);
                }
            }
        });
    }

    public final void setCardItemViewScale(float widthScale, float heightScale) {
        HnStackViewItemView.setViewScale(widthScale, heightScale);
    }

    public final void updateAllCardStackBackground(boolean needUpdateWorkspaceWallpaper,
                                              boolean needUpdateHotseatBg, boolean isAnimation) {
        if (null == mCardSetStackInfo || null == mCardSetStackInfo.getIndicatorCardSetView()) {
            return;
        }

        mCardSetStackInfo.getIndicatorCardSetView().updateCardStackBackground(needUpdateWorkspaceWallpaper,
                needUpdateHotseatBg, isAnimation);
    }

    /**
     * Resets the drag state of the current stack only when stopping; with false it does nothing
     * beyond the null check.
     */
    public final void isCallStackOnStop(boolean isStop) {
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null) {
            Logger.warn(TAG, "widgetInfos is empty");
            return;
        }
        if (isStop) {
            cardSetStackInfo.getCardDragState().reset();
        }
    }

    @Override
    public CardSetStackJsWidgetMgrInf getCardSetJsWidgetMgr() {
        return mStackJsWidgetMgr;
    }

    @Override
    public void onWidgetRemove(LauncherAppWidgetInfo removeAppWidgetInfo) {
        Logger.info(TAG, "onWidgetRemove");
        if (!CardSetUtils.isWisdomCardSetWidget(removeAppWidgetInfo.providerName)) {
            return;
        }
        CardSetExposureManager.instance().escalationUnExposureSet();
        CardSetStackInfo cardSetStackInfo = removeAppWidgetInfo.getCardSetStackInfo();
        if (cardSetStackInfo != null) {
            // If the stack's indicator view is the launcher's long-clicked view, that reference is
            // cleared before cleanup.
            if (Launcher.getLauncher().getLongClickedView() instanceof HnIndicatorCardSetView) {
                Launcher.getLauncher().setLongClickedView(null);
            }
            cardSetStackInfo.cleanup();
            // 清除卡片引用
            removeAppWidgetInfo.getGridCell().setCell(null);
        }
        // Clears the loop messages and the lifecycle observer, then calls removeStack, so no stack
        // reference or timers are left after the widget is gone.
        CardSetUtils.clearLoopHandlerMessage();
        LauncherLifecycleObserverMgr.getInstance().removeObserver("CARD_SET_BUSINESS_ID");
        instance().removeStack();
    }

    public boolean isResumed() {
        return mIsResumed;
    }

    @Override
    public void onTrimMemory() {
        Logger.info(TAG, "onTrimMemory");
        if (!CardSetUtils.isSupportCardSet()) {
            return;
        }
        //当前屏显示在最前面
        if (mIsResumed) {
            return;
        }
        if (mCardSetStackInfo == null) {
            return;
        }
        if (mCardSetStackInfo.getCardSetOperator() == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = mCardSetStackInfo.getCardSetOperator().getOperateStrategy();
        if (strategy == null) {
            return;
        }
        strategy.onTrimMemoryStackItem();
    }

    @Override
    public BaseBannerItem getBaseBannerItem() {
        return defaultBannerItem;
    }

    /**
     * Returns the first banner in the default list; with the static setup this is
     * defaultBannerItem.
     */
    public static Optional<IBaseCardSetItem> getLocalBannerItem() {
        if (DEFAULT_CARD_SET_LIST == null) {
            return Optional.empty();
        }
        for (IBaseCardSetItem item : DEFAULT_CARD_SET_LIST) {
            if (item instanceof BaseBannerItem) {
                return Optional.of(item);
            }
        }
        return Optional.empty();
    }

    public final void onPackageUpdated(String packageName) {
        Logger.info(TAG, "onPackageUpdated");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null) {
            return;
        }
        CardSetStackOperator operator = cardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            return;
        }
        // Only updates of one specific package trigger a version check; the strategy returns the
        // affected cards, and those go to the JS widget manager as deleted.
        if (packageName.equals("com.hihonor.fenreren")) {
            List<IBaseCardSetItem> cardItemList = strategy.checkCardVersionHigherThanQuick();
            if (cardItemList.isEmpty()) {
                return;
            }
            mStackJsWidgetMgr.handleJsAndWidgetDeleted(cardItemList);
        }
    }

    public final void onPackageRemoved(String packageName) {
        Logger.info(TAG, "removeCardByPackage");
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // The install flag is cleared before the stack checks, so it is updated even when no stack
        // exists.
        if (TextUtils.equals("com.hihonor.servicecenter", packageName)) {
            CardSetUtils.setServiceCenterInstalled(false);
        }
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null) {
            return;
        }
        CardSetStackOperator operator = cardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            return;
        }

        // The strategy removes the package's views and returns their card items, and the JS widget
        // manager then releases those cards. An empty result skips that step.
        List<IBaseCardSetItem> cardItemList = strategy.removeStackViewByPackage(packageName);
        if (cardItemList.isEmpty()) {
            return;
        }
        mStackJsWidgetMgr.handleJsAndWidgetDeleted(cardItemList);
    }

    @Override
    public void removeCardByStackItem(List<StackItem> stackItems) {
        Logger.info(TAG, "remove card set item");
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null) {
            return;
        }

        if (stackItems == null || stackItems.isEmpty()) {
            return;
        }
        CardSetStackOperator operator = cardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            return;
        }
        strategy.removeStackViewByStackItem(stackItems);
    }

    @Override
    public void replaceEmptyItemToStaticImageItem() {
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null) {
            return;
        }
        CardSetStackOperator operator = cardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            return;
        }
        strategy.replaceTrimMemoryStackItem();
    }

    @Override
    public void replaceStaticImageItemToJsCardItem() {
        CardSetStackInfo cardSetStackInfo = mCardSetStackInfo;
        if (cardSetStackInfo == null) {
            return;
        }
        CardSetStackOperator operator = cardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            return;
        }
        strategy.replaceJsCardStackItem();
    }

    @Override
    public void setIsNeedReplaceEmptyItem(boolean isNeedReplaceTrimMemory) {
        this.isNeedReplaceTrimMemory = isNeedReplaceTrimMemory;
    }

    @Override
    public boolean getIsNeedReplaceEmptyItem() {
        return isNeedReplaceTrimMemory;
    }

    /**
     * Runs the empty-item replacement only when the flag set through setIsNeedReplaceEmptyItem is
     * true.
     */
    @Override
    public void checkIsNeedReplaceEmptyItem() {
        Logger.info(TAG, "checkIsNeedReplaceBannerItem isNeedReplaceTrimMemory = " + isNeedReplaceTrimMemory);
        if (!CardSetUtils.isSupportCardSet()) {
            return;
        }
        if (isNeedReplaceTrimMemory) {
            replaceEmptyItemToStaticImageItem();
        }
    }

    @Override
    public void setIsFirstLoadJsCardItem(boolean isFirstLoadJsCardItem) {
        isFirstLoadJsCard = isFirstLoadJsCardItem;
    }

    @Override
    public boolean getIsFirstLoadJsCardItem() {
        return isFirstLoadJsCard;
    }

    @Override
    public void cardOperate(int operateType, int hostId, List<IBaseCardSetItem> baseCardSetItems) {
        if (CollectionUtil.isListEmpty(baseCardSetItems)) {
            return;
        }
        if (Logger.isHwInfoEnable()) {
            String cardId = CardSetUtils.getCardCombinationUniqueId(baseCardSetItems);
            if (!TextUtils.isEmpty(cardId)) {
                Logger.info(TAG, String.format(Locale.ENGLISH, "cardOperate type:%s hostId:%s cardId:%s",
                    operateType, hostId, cardId));
            }
        }
        // Any card operation schedules loading of the off-top cards right away, and that cancels
        // any pending free.
        runVisibleTask(MSG_LOAD_LAST_ACQUIRED_CARDS, 0L);
        // 翻页操作
        if (operateType == 3) {
            // For a page flip, the host id is sent as the message object, and
            // callbackFlipOperation reads it back by casting it to int.
            HandlerUtils.sendMsgDelayRemoveExist(mOffloadHandler, MSG_FLIP_OPERATION,
                1000, hostId);
        }
    }

    /**
     * Runs on the offload thread. It ignores flips for other host widgets. It hides the JS cards
     * of the last recorded top item, reports the exposure change for the new top item, and shows
     * the new top item's JS cards only while the stack is visible.
     */
    public final void callbackFlipOperation(int widgetId) {
        CardSetStackInfo stackInfo = WisdomCardSetManager.instance().getCardSetStackInfo();
        if (stackInfo == null || stackInfo.getHostWidgetId() != widgetId) {
            return;
        }
        StackItem topStackItem = CardSetUtils.getTopStackItem(stackInfo.getIndicatorCardSetView());
        WisdomCardSetManager.instance().showOrHideJsCards(CardSetUtils.getLastMomentTopStackItem(), false);
        CardSetUtils.topStackItemChangedExpoOperas(topStackItem);
        if (CardSetUtils.getLastMomentCardStackVisible()) {
            WisdomCardSetManager.instance().showOrHideJsCards(topStackItem, true);
        }
    }

    /**
     * The parsed provider info is cached after the first success. If allocation, lookup or parsing
     * fails, empty is returned and the cache stays null, so the next call tries again.
     */
    @Override
    public Optional<WidgetCardProviderInfo> getCardSetProviderInfo() {
        if (mCardSetCardProviderInfo != null) {
            return Optional.of(mCardSetCardProviderInfo);
        }
        Optional<Integer> appWidgetId = WidgetUtils.allocateWidget(CardSetConstants.CARD_SET_COMPONENT_NAME);
        if (!appWidgetId.isPresent()) {
            return Optional.empty();
        }
        AppWidgetProviderInfo info = WidgetUtils.getOriginProviderInfo(appWidgetId.get());
        if (info == null) {
            return Optional.empty();
        }
        Optional<WidgetCardProviderInfo> cardProviderInfoOptional =
                WidgetCardProviderParser.parseCardStackProviderInfo(info, 0);
        if (!cardProviderInfoOptional.isPresent()) {
            return Optional.empty();
        }
        mCardSetCardProviderInfo = cardProviderInfoOptional.get();
        return Optional.of(mCardSetCardProviderInfo);
    }

    @Override
    public void removeCardSetInvalidAd() {
        if (mCardSetStackInfo == null) {
            Logger.info(TAG, "card set info is null");
            return;
        }
        // Items are removed only after the ad window has passed; checkAdInvalid returns true when
        // no time is recorded or while still inside the window.
        if (checkAdInvalid()) {
            return;
        }
        CardSetStackOperator operator = mCardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            return;
        }
        List<IBaseCardSetItem> cardItemList = strategy.removeStackViewByInvalidAd();
        if (cardItemList.isEmpty()) {
            return;
        }
        mStackJsWidgetMgr.handleJsAndWidgetDeleted(cardItemList);
    }

    /**
     * True when no ad time is recorded or the expiration window has not yet ended. For example,
     * sAdTime=10000, expiration 5000 and now=12000 gives 15000 > 12000, so true; at now=16000 it
     * gives false.
     */
    public static boolean checkAdInvalid() {
        if (sAdTime <= 0) {
            return true;
        }
        return sAdTime + LoadResourceManager.instance().getAdExpirationTime() > SystemClock.elapsedRealtime();
    }

    @Override
    public void cardSetVisibleJudge(boolean isVisible) {
        Logger.info(TAG, "cardSetVisibleJudge IS_MAGIC_LITE = " + Settings.isLiteDevice());
        // This logic runs only on lite devices; elsewhere visibility changes don't schedule
        // loading or freeing.
        if (!Settings.isLiteDevice()) {
            return;
        }

        BaseActivity launcher = Launcher.getLauncher();
        if (mCardSetStackInfo == null || launcher == null || launcher.isStoped()) {
            return;
        }

        if (mCardSetStackInfo.getCardSetOperator() == null) {
            return;
        }
        boolean isLocalVisible = CardSetUtils.getLastMomentCardStackVisible();
        long departureInterval = LoadResourceManager.instance().getDepartureInterval();
        long stayInterval = LoadResourceManager.instance().getStayInterval();
        Logger.info(TAG, "departureInterval = " + departureInterval + " stayInterval = " + stayInterval);
        // Going from hidden to visible schedules a load after the stay interval; any call with
        // isVisible false schedules freeing after the departure interval. A visible stack that was
        // already visible gets nothing.
        if (!isLocalVisible && isVisible) {
            runVisibleTask(MSG_LOAD_LAST_ACQUIRED_CARDS, stayInterval);
            Logger.info(TAG, "is unVisible -> visible");
        } else if (!isVisible) {
            runVisibleTask(MSG_FREED_NON_FIRST_CARDS, departureInterval);
            Logger.info(TAG, "is visible -> unVisible");
        }
    }

    /**
     * Both visibility messages are cancelled before posting, so only the most recent load or free
     * request stays pending.
     */
    public final void runVisibleTask(int msg, long delayTime) {
        mOffloadHandler.removeMessages(MSG_LOAD_LAST_ACQUIRED_CARDS);
        mOffloadHandler.removeMessages(MSG_FREED_NON_FIRST_CARDS);
        mOffloadHandler.sendEmptyMessageDelayed(msg, delayTime);
    }

    @Override
    public boolean checkVisibleTaskRunning(int type) {
        // Only message codes 0 and 1 are checked; any other type gives false.
        if (type == MSG_LOAD_LAST_ACQUIRED_CARDS) {
            return mOffloadHandler.hasMessages(MSG_LOAD_LAST_ACQUIRED_CARDS);
        } else if (type == MSG_FREED_NON_FIRST_CARDS) {
            return mOffloadHandler.hasMessages(MSG_FREED_NON_FIRST_CARDS);
        }
        return false;
    }

    /**
     * Keeps the top card and passes every other stack view to the strategy to be freed. At least
     * two views are needed; for example, three views give two pocket items.
     */
    public final void freedNonFirstCards() {
        if (mCardSetStackInfo == null) {
            return;
        }
        List views = CardSetUtils.getStackViews();
        if (views == null || views.size() <= 1) {
            Logger.info(TAG, "freed card, items less");
            return;
        }
        // Copied before the top item is removed, so the list returned by getStackViews is not
        // changed.
        List pocketItems = new ArrayList<>(views);
        StackItem topStackItem = CardSetUtils.getTopStackItem(CardSetUtils.getCardStack());
        if (topStackItem == null) {
            Logger.info(TAG, "freed card, topStackItem is null");
            return;
        }
        pocketItems.remove(topStackItem);
        if (pocketItems.isEmpty()) {
            return;
        }
        CardSetStackOperator operator = mCardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            Logger.info(TAG, "freed card, operator is null");
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            Logger.info(TAG, "freed card, strategy is null");
            return;
        }
        strategy.replacePocketCard(pocketItems);
    }

    /**
     * Unlike freedNonFirstCards, the top card is not excluded: every stack view goes to the
     * strategy to be recreated.
     */
    public final void loadLastAcquiredCards() {
        List views = CardSetUtils.getStackViews();
        if (views == null || views.size() < 1) {
            Logger.info(TAG, "not loaded acquired card, items is null");
            return;
        }
        List pocketItems = new ArrayList<>(views);
        if (pocketItems.isEmpty()) {
            return;
        }
        CardSetStackOperator operator = mCardSetStackInfo.getCardSetOperator();
        if (operator == null) {
            Logger.info(TAG, "not loaded acquired card, operator is null");
            return;
        }
        ICardSetStackOperateStrategy strategy = operator.getOperateStrategy();
        if (strategy == null) {
            Logger.info(TAG, "not loaded acquired card, strategy is null");
            return;
        }
        strategy.recreatePocketCard(pocketItems);
    }
}
